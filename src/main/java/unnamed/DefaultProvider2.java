/*
 * No-argument provider whose kind byte selects one fixed result. Some kinds return constants or
 * new config objects, some read application state or preferences, and many report a missing
 * composition local and never return normally. The ProviderSpec constructor ignores its argument
 * and always selects kind 24.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DefaultProvider2 implements ProviderFunction {
    public final byte kind;

    public DefaultProvider2(byte kind) {
        this.kind = kind;
    }

    public DefaultProvider2(ProviderSpec spec) {
        this.kind = 24;
    }

	@Override
	public final Object invoke() {
		byte kind = this.kind;
		RootInfo root = null;
		switch (kind) {
			case 0:
				return null;
			case 1:
				return Boolean.TRUE;
			case 2:
				// Kinds 2 to 18, except 15 and 16, name the missing local and then throw. Kinds 15
				// and 16 return null, like kind 0.
				ComposeRuntime.missingLocal("LocalAutofillTree");
				throw null;
			case 3:
				ComposeRuntime.missingLocal("LocalAutofillManager");
				throw null;
			case 4:
				ComposeRuntime.missingLocal("LocalClipboardManager");
				throw null;
			case 5:
				ComposeRuntime.missingLocal("LocalClipboard");
				throw null;
			case 6:
				ComposeRuntime.missingLocal("LocalFontFamilyResolver");
				throw null;
			case 7:
				ComposeRuntime.missingLocal("LocalGraphicsContext");
				throw null;
			case 8:
				ComposeRuntime.missingLocal("LocalDensity");
				throw null;
			case 9:
				ComposeRuntime.missingLocal("LocalFocusManager");
				throw null;
			case 10:
				ComposeRuntime.missingLocal("LocalFontLoader");
				throw null;
			case 11:
				ComposeRuntime.missingLocal("LocalHapticFeedback");
				throw null;
			case 12:
				ComposeRuntime.missingLocal("LocalInputManager");
				throw null;
			case 13:
				ComposeRuntime.missingLocal("LocalLayoutDirection");
				throw null;
			case 14:
				ComposeRuntime.missingLocal("LocalProvidableLocaleList");
				throw null;
			case 15:
			case 16:
				return null;
			case 17:
				ComposeRuntime.missingLocal("LocalTextToolbar");
				throw null;
			case 18:
				ComposeRuntime.missingLocal("LocalUriHandler");
				throw null;
			case 19:
				ComposeLog.reportError("Unexpected call to default provider");
				// Kind 19 reports an error through ComposeLog before throwing
				// DefaultProviderException.
				throw new DefaultProviderException((byte) 7, false);
			case 20:
				DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
				// Returns the Integer 1 when the device check is not enabled, and 0 when it is.
				return !deviceUtils.isEnabled() ? 1 : 0;
			case 21:
				DocumentsApplication.instance.getInstance();
				// Kinds 21 and 22 touch the application instance and then read a boolean
				// preference. The first defaults to true and the second to false.
				return PreferenceUtils.getBoolean("show_google_drive", true);
			case 22:
				DocumentsApplication.instance.getInstance();
				return PreferenceUtils.getBoolean("show_pcloud", false);
			case 23:
				return IntentNoneMarker.INSTANCE;
			case 24:
				return EmptyInstance.EMPTY;
			case 25:
				// Returns the storage root's RootInfo, or null when the application has no storage
				// root.
				int i = DeviceServerFragment.mode;
				StorageRoot storageRoot = DocumentsApplication.instance.getStorageRoot();
				if (storageRoot != null) {
					root = storageRoot.getRootInfo();
				}
				return root;
			case 26:
				// Returns a named SLF4J logger; getClass makes a null result fail immediately.
				Logger logger = LoggerFactory.getLogger("io.ktor.client.plugins.SaveBody");
				logger.getClass();
				return logger;
            case 27:
                return new ProviderImpl(DispatcherHolder.DEFAULT, (byte) 0);
            case 28:
                return new DataConfig(3, 0, 1, 1, 0, false, true);
            default:
                // Any kind above 28, or a negative byte, yields a ProviderImpl over DefaultValues.
                return new ProviderImpl(DefaultValues.INSTANCE, (byte) 0);
		}
	}
}
