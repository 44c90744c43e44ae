package com.telnetor.photographer;

import android.Manifest;
import android.content.Intent;

import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLoginPage() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        idleFor(1000);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
