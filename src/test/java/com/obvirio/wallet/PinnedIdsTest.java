/*
 * Compares resource ids reached through the wallet, core and gsapp packages with each other and
 * with the lookup by name, then reads the string and both colors back to confirm the ids give the
 * expected values.
 */
package com.obvirio.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes keep their numbers: each field names the linked resource of that id. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void handWrittenIdsNameTheLinkedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        assertEquals("gsapp", context.getString(R.string.app_name));
        assertEquals(R.xml.network_security_config, com.dalrevex.gsapp.R.xml.network_security_config);
        assertEquals(com.obvirio.core.R.color.white, com.dalrevex.gsapp.R.color.white);
        // getColor returns packed ARGB, so opaque white is 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, context.getColor(com.obvirio.core.R.color.white));
        assertEquals(0xFF000000, context.getColor(R.color.black));
    }
}
