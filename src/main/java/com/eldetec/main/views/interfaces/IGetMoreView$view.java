package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.getmore.ExclusiveOffer;

public interface IGetMoreView$view extends IBaseView {
    /**
     * Receives one ExclusiveOffer model directly, not wrapped in a Bundle.
     */
    void loadFragment(ExclusiveOffer exclusiveOffer);
}
