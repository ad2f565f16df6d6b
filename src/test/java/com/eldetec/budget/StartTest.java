package com.eldetec.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.budget.androidapp.R;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.ManageRentalsFragment;
import com.eldetec.budget.views.fragments.HomeFragment;
import com.eldetec.budget.views.fragments.MyAccountFragment;
import com.eldetec.budget.views.fragments.MyCarFragment;
import com.eldetec.testing.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as Android starts it: BudgetApp, the launcher SplashActivity, then HomeActivity
 * and its four tabs, against the stand-in server. It is also the README's start command: it
 * prints the texts each tab shows and writes a PNG of each to target/screens/.
 */
public class StartTest extends AppDriver {

    @Test
    public void splashOpensHomeAndTheTabsSwitch() throws Exception {
        launch();
        assertEquals(HomeActivity.class, current().getClass());
        show("reserve", HomeFragment.class);

        tap(R.id.action_my_car);
        show("my-car", MyCarFragment.class);
        tap(R.id.action_rentals);
        show("rentals", ManageRentalsFragment.class);
        tap(R.id.action_account);
        show("account", MyAccountFragment.class);
        tap(R.id.action_reserve);
        show("reserve", HomeFragment.class);
    }

    /** Checks that the tab's screen is the one shown, then prints its texts and saves a picture. */
    private void show(String name, Class<? extends Fragment> screen) throws Exception {
        Fragment shown = ((HomeActivity) current()).getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertEquals(name, screen, shown.getClass());
        assertFalse(name + " shows no text", texts().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(name + " shows a dialog: " + screenText(), dialog.isShowing());
        }
        System.out.println("== " + name + " (" + screen.getSimpleName() + "): " + screenText());
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
