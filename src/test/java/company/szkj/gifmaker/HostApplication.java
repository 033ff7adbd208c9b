package company.szkj.gifmaker;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device under Robolectric (named in robolectric.properties): mounted external
 * storage, and a signing certificate on the installed package, which Robolectric leaves null. The
 * certificate (host-cert.der) was made for this host and is not the maker's, so ABaseActivity's
 * signature check still closes every screen; runs and tests go on behind it.
 */
public class HostApplication extends ApplicationLL {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so the app's own start-up already sees mounted storage and
        // the installed signature.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (InputStream in = HostApplication.class.getResourceAsStream("/host-cert.der")) {
            PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
            info.signatures = new Signature[]{new Signature(in.readAllBytes())};
        } catch (Exception e) {
            // Without host-cert.der on the classpath the stream is null, and the run stops here
            // rather than going on unsigned.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
