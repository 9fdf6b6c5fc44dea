/*
 * Checks under Robolectric that the app's resources and OBBData entries resolve: the app name
 * string, the notification icon drawable, and the first xAPKS entry's main flag and exact file
 * size.
 */
package com.callalin.legoquestandcollectcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAndExpansionFileResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Security", context.getString(R.string.app_name));
        assertTrue(context.getResources().getDrawable(R.drawable.ue4_notification_icon, null) != null);
        assertTrue(OBBData.xAPKS[0].mIsMain);
        assertEquals(38930476L, OBBData.xAPKS[0].mFileSize);
    }
}
