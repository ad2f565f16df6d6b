/*
 * Standalone callback, not an IBaseView, through which a list of ProductsDetails reaches the
 * implementer.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ProductsDetails;

import java.util.List;

public interface IAddonListView {
    void setAddonList(List<ProductsDetails> mConfirmData);
}
