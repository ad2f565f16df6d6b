/*
 * Reply to a rental cancellation that adds nothing to the fields inherited from Response.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;

public class CancelRentalResponse extends Response {
}
