/*
 * Extends IBaseView with one callback that passes the modified coverage on in a Bundle for review.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IAddCoverageProtectionView extends IBaseView {
    void onReviewChangesClick(Bundle modifyCoverage);
}
