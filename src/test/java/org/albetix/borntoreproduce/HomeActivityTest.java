package org.albetix.borntoreproduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

  @Test
  public void startsFromTheLauncherWithToolbarDrawerAndPrompt() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

    HomeActivity home = startHome().get();

    assertNotNull(home.getSupportActionBar());
    assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
    assertNotNull(home.findViewById(R.id.nav_view));
    TextView prompt = home.findViewById(R.id.storage_access_label);
    assertEquals(View.VISIBLE, prompt.getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.expandableListView).getVisibility());
  }
}
