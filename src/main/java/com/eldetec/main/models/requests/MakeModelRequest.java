/*
 * Request body wrapping a MakeModel under "makeModel"; setting it also sets the header flag to
 * false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class MakeModelRequest extends Request {
  @SerializedName("makeModel")
  private MakeModel makeModel;

  public void setMakeModel(MakeModel makeModel) {
    this.makeModel = makeModel;
    setRequestHeader(false);
  }
}
