/*
 * Robolectric shadows that swap the default TabActivity, ActivityGroup, TabHost and TabSpec
 * shadows for ones that let the framework's code run. The activity shadows read the parent
 * straight from the activity's field. NoSandbox answers false for every sandbox check. The
 * LocalActivityManager shadow gives ActivityThread a system context before calling the real
 * startActivity.
 */
package cn.welravia.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part for the tab screens: Robolectric's own shadows of TabActivity, ActivityGroup and
 * TabHost only record tabs. These let the framework's real code run, so a tab's intent starts its
 * activity inside the TabHost. Listed under shadows= in robolectric.properties.
 */
public final class TabHostShadows {
    private TabHostShadows() {
    }

    /** A child activity sees the parent that attach() gave it, from onCreate on. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject
        Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            // Top-level activities get null here, because nothing sets their parent field.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Extends RealParentActivity so that tab activities also report their real parent.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealParentActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {
    }

    /**
     * These empty shadows register the type with Robolectric without overriding any method, so
     * TabHost and TabSpec run their real code.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * The class is hidden framework API, hence isInAndroidSdk = false.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(LocalActivityManager.class)
    public static class RealLocalActivityManager {
        @RealObject
        LocalActivityManager realManager;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityThread thread = ActivityThread.currentActivityThread();
            // ActivityThread may have no system context under Robolectric; the application's base
            // context is put in once, and later calls leave it as it is.
            if (ReflectionHelpers.getField(thread, "mSystemContext") == null) {
                Context base = ((android.app.Application) RuntimeEnvironment.getApplication()).getBaseContext();
                ReflectionHelpers.setField(thread, "mSystemContext", base);
            }
            // The reflector's @Direct method reaches LocalActivityManager's own startActivity,
            // bypassing this shadow and avoiding recursion.
            return reflector(ManagerReflector.class, realManager).startActivity(id, intent);
        }
    }

    @ForType(LocalActivityManager.class)
    interface ManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);
    }
}
