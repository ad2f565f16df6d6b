package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.getmore.ExclusiveOffer;

/**
 * The Get More offers list: its view and its presenter.
 */
public interface IGetMoreView {

    interface view extends IBaseView {
        /**
         * Receives one ExclusiveOffer model directly, not wrapped in a Bundle.
         */
        void loadFragment(ExclusiveOffer exclusiveOffer);
    }

    /**
     * Declares no methods and extends nothing, so any class can implement it.
     */
    interface presenter {

    }
}
