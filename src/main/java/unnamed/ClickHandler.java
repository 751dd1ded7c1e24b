/*
 * Routes dialog button and list clicks to one of many actions, chosen by the kind byte fixed at
 * construction, against a single target object whose runtime type must match that kind. Each case
 * casts target and then does one thing: forwards the click to a callback, opens a settings or help
 * screen, copies crash details to the clipboard, applies a picked locale, or reads a connection
 * form, validates it and starts a connection test. The two connection cases share one pattern.
 * They load or create a ConnectionInfo, copy every form field into it, and set or clear an error
 * on each field's layout. Only when every check passes do they launch ConnectionTestTask and
 * dismiss the dialog. The which index is used only by the cases that pick an option, a locale, a
 * checked item or store the index.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.ErrorActivity;
import dev.seltadex.apps.anexplorer.SaveActivity;
import dev.seltadex.apps.anexplorer.docs.PdfViewerActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.LocalePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import np.NPFog;

/**
 * Holds no state beyond its two final fields, so one instance can serve repeated clicks; all
 * behavior lives in onClick.
 */
public final class ClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 17 have dedicated cases, and any other
     * value falls to the default, which expects an AtomicInteger target.
     */
    public final byte kind;
    /**
     * Object the chosen case acts on. It is cast without a check, so a target of the wrong type
     * for kind fails with ClassCastException at click time rather than at construction.
     */
    public final Object target;

    /**
     * Takes target first and kind second. Nothing is checked here; the pairing is only enforced by
     * the casts in onClick.
     */
    public ClickHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every case returns right after its own work, so exactly one action runs per click. which is
     * the button or row index reported by the dialog.
     */
    @Override
    public final void onClick(DialogInterface di, int which) {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity) this.target;
                SettingsActivity2 settingsActivity;
                // Only a SettingsActivity2 target opens the page; any other activity makes this
                // click a no-op.
                if (activity instanceof SettingsActivity2) {
                    settingsActivity = (SettingsActivity2) activity;
                } else {
                    settingsActivity = null;
                }
                if (settingsActivity != null) {
                    // Opens the advanced-settings help page, titled with the advanced header
                    // string and shown with its icon.
                    UiUtils.openUrl(settingsActivity, R.string.pref_header_advanced, "https://docs.example/devmode", R.drawable.ic_advanced_settings);
                }
                return;
            }
            case 1: {
                SwitchedFunction callback = (SwitchedFunction) this.target;
                // Dismisses before invoking, so the callback runs while the dialog is already
                // closing, and it always receives false.
                di.dismiss();
                callback.invoke(Boolean.FALSE);
                return;
            }
            case 2: {
                // The holder's callback may be null. When present it is invoked with two empty
                // strings and zero, and the dialog is dismissed either way.
                PageCallback pageCallback = ((CallbackHolder2) this.target).callback;
                if (pageCallback != null) {
                    pageCallback.invoke("", 0, "");
                }
                di.dismiss();
                return;
            }
            case 3: {
                FragmentHostActivity fragmentHost = (FragmentHostActivity) this.target;
                // Opens the same page as kind 0, but a host that is not a settings activity passes
                // null into UiUtils.openUrl instead of skipping the call.
                UiUtils.openUrl(fragmentHost instanceof SettingsActivity2 ? (SettingsActivity2) fragmentHost : null, R.string.pref_header_advanced, "https://docs.example/devmode", R.drawable.ic_advanced_settings);
                return;
            }
            case 4: {
                ((Runnable) this.target).run();
                return;
            }
            case 5: {
                CreateConnectionFragment fragment = (CreateConnectionFragment) this.target;
                // The form is only saved when its hosting activity is a ConnectionListener.
                // Without one, the whole click is ignored and nothing is validated.
                FragmentHostActivity activity = fragment.getActivity();
                ConnectionListener listener;
                if (activity instanceof ConnectionListener) {
                    listener = (ConnectionListener) activity;
                } else {
                    listener = null;
                }
                if (listener != null) {
                    // Starts empty, so key mode stores an empty password when there is neither new
                    // key text nor existing key data.
                    String keyData = "";
                    FragmentHostActivity hostActivity = fragment.requireActivity();
                    hostActivity.getClass();
                    // Editing reuses the saved record for connectionId. When none is found, a
                    // blank ConnectionInfo is built so a new entry starts from its defaults.
                    ConnectionInfo info = ConnectionRepository.getConnection(hostActivity, fragment.connectionId);
                    if (info == null) {
                        info = new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
                    }
                    InputField nameField = fragment.nameView;
                    if (nameField == null) {
                        // Each required view goes through PropertyChecks when it was never bound;
                        // throw null is only reached if that helper returns normally.
                        PropertyChecks.throwUninitialized("name");
                        throw null;
                    }
                    info.name = String.valueOf(nameField.getText());
                    EditText pathText = fragment.pathInput;
                    if (pathText == null) {
                        PropertyChecks.throwUninitialized("path");
                        throw null;
                    }
                    String path = pathText.getText().toString();
                    // An empty path becomes the root "/".
                    if (TextUtils.isEmpty(path)) {
                        path = "/";
                    }
                    path.getClass();
                    info.path = path;
                    InputField hostField = fragment.hostView;
                    if (hostField == null) {
                        PropertyChecks.throwUninitialized("host");
                        throw null;
                    }
                    String hostText = String.valueOf(hostField.getText());
                    if (!StringExt.startsWith(hostText, "http://", false) && !StringExt.startsWith(hostText, "https://", false)) {
                        info.host = hostText;
                    } else {
                        String host = Uri.parse(hostText).getHost();
                        info.host = host == null ? "" : host;
                    }
                    InputField portField = fragment.portView;
                    if (portField == null) {
                        PropertyChecks.throwUninitialized("port");
                        throw null;
                    }
                    String portText = String.valueOf(portField.getText());
                    // A typed numeric port wins. An empty or non-digit entry falls back to a
                    // default chosen by the connection type prefix.
                    if (!TextUtils.isEmpty(portText) && TextUtils.isDigitsOnly(portText)) {
                        info.port = PortUtils.parsePort(portText);
                    } else {
                        String connType = fragment.connectionType;
                        connType.getClass();
                        int defaultPort;
                        // sftp maps to 22, ftp to 21 and smb to 445; any other type, http
                        // included, maps to 0. For example, a blank port on an smb connection
                        // stores 445.
                        if (StringExt.startsWith(connType, "sftp", false)) {
                            defaultPort = 22;
                        } else if (StringExt.startsWith(connType, "ftp", false)) {
                            defaultPort = 21;
                        } else if (StringExt.startsWith(connType, "smb", false)) {
                            defaultPort = 445;
                        } else {
                            StringExt.startsWith(connType, "http", false);
                            defaultPort = 0;
                        }
                        info.port = defaultPort;
                    }
                    InputField domainField = fragment.keyView;
                    if (domainField == null) {
                        PropertyChecks.throwUninitialized("domain");
                        throw null;
                    }
                    info.domain = String.valueOf(domainField.getText());
                    l1:
                    {
                        // The password slot holds either the typed password or, for sftp with the
                        // anonymous switch on, the Base64 private key. Breaking out of l1 lets the
                        // key path skip reading the password field.
                        if (StringExt.startsWith(fragment.connectionType, "sftp", false)) {
                            CompoundButton button = fragment.anonymousSwitch;
                            if (button == null) {
                                PropertyChecks.throwUninitialized("anonymous");
                                throw null;
                            }
                            if (button.isChecked()) {
                                InputField privateKeyField = fragment.privateKeyView;
                                // The key text is trimmed before the emptiness test, so whitespace
                                // alone does not count as a key.
                                String keyText = TextTrim.trim(String.valueOf(privateKeyField != null ? privateKeyField.getText() : null)).toString();
                                if (!TextUtils.isEmpty(keyText)) {
                                    byte[] bytes = keyText.getBytes(TextCharsets.DEFAULT);
                                    bytes.getClass();
                                    // Newly entered key text replaces any earlier key data. Flag 2
                                    // is Base64.NO_WRAP, which keeps the encoded key on one line.
                                    String encoded = Base64.encodeToString(bytes, 2);
                                    encoded.getClass();
                                    fragment.privateKeyData = encoded;
                                }
                                // With an empty key field, a non-empty privateKeyData already held
                                // by the fragment is reused as the password.
                                if (!TextUtils.isEmpty(fragment.privateKeyData)) {
                                    keyData = fragment.privateKeyData;
                                }
                                keyData.getClass();
                                info.password = keyData;
                                break l1;
                            }
                        }
                        InputField passwordField = fragment.passwordView;
                        if (passwordField == null) {
                            PropertyChecks.throwUninitialized("password");
                            throw null;
                        }
                        info.password = String.valueOf(passwordField.getText());
                    }
                    InputField usernameField = fragment.usernameView;
                    if (usernameField == null) {
                        PropertyChecks.throwUninitialized("username");
                        throw null;
                    }
                    info.username = String.valueOf(usernameField.getText());
                    // Scheme is read for every type except server. This reads the type as loaded,
                    // since a new record is stamped client only further down.
                    if (!"server".equals(info.type)) {
                        EditText schemeText = fragment.schemeView;
                        if (schemeText == null) {
                            PropertyChecks.throwUninitialized("scheme");
                            throw null;
                        }
                        String schemeValue = schemeText.getText().toString();
                        String[] schemeEntries = fragment.schemeEntries;
                        if (schemeEntries == null) {
                            PropertyChecks.throwUninitialized("schemeEntries");
                            throw null;
                        }
                        // An empty scheme field falls back to the first configured entry. Typed
                        // text is lowercased with Locale.ROOT so the case mapping does not depend
                        // on the device language.
                        String scheme = schemeEntries[0];
                        if (!TextUtils.isEmpty(schemeValue)) {
                            scheme = schemeValue.toLowerCase(Locale.ROOT);
                            scheme.getClass();
                        }
                        scheme.getClass();
                        info.scheme = scheme;
                    }
                    CompoundButton anonymousSwitch = fragment.anonymousSwitch;
                    if (anonymousSwitch == null) {
                        PropertyChecks.throwUninitialized("anonymous");
                        throw null;
                    }
                    info.anonymous = anonymousSwitch.isChecked();
                    // Only new connections (id 0) are stamped as client; edited ones keep their
                    // stored type.
                    if (fragment.connectionId == 0) {
                        info.type = "client";
                    }
                    // valid starts at 1 or 0 from the name check, and later checks can only set it
                    // to 0. Every field's error is therefore refreshed in one pass instead of
                    // stopping at the first failure.
                    boolean empty = TextUtils.isEmpty(info.name);
                    IconView nameLayout = fragment.nameLayout;
                    int valid;
                    if (empty) {
                        if (nameLayout == null) {
                            PropertyChecks.throwUninitialized("nameLayout");
                            throw null;
                        }
                        nameLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                        valid = 0;
                    } else {
                        if (nameLayout == null) {
                            PropertyChecks.throwUninitialized("nameLayout");
                            throw null;
                        }
                        nameLayout.setError(null);
                        valid = 1;
                    }
                    // Server records skip the host requirement and only clear any earlier host
                    // error.
                    if ("server".equals(info.type)) {
                        IconView hostLayout = fragment.hostLayout;
                        if (hostLayout == null) {
                            PropertyChecks.throwUninitialized("hostLayout");
                            throw null;
                        }
                        hostLayout.setError(null);
                    } else {
                        boolean emptyHost = TextUtils.isEmpty(info.host);
                        IconView hostLayout = fragment.hostLayout;
                        if (emptyHost) {
                            if (hostLayout == null) {
                                PropertyChecks.throwUninitialized("hostLayout");
                                throw null;
                            }
                            hostLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                            valid = 0;
                        } else {
                            if (hostLayout == null) {
                                PropertyChecks.throwUninitialized("hostLayout");
                                throw null;
                            }
                            hostLayout.setError(null);
                        }
                    }
                    // Validation reads the raw port text again rather than info.port, so it sees
                    // what was typed, not the default stored above.
                    InputField portValueField = fragment.portView;
                    if (portValueField == null) {
                        PropertyChecks.throwUninitialized("port");
                        throw null;
                    }
                    String portValue = String.valueOf(portValueField.getText());
                    l2:
                    {
                        // Flags an empty port only for ftp-prefixed types that ended up without a
                        // positive port. An ftp type already holds 21 from the defaults above, so
                        // a blank port plus ftp passes with 21.
                        if (portValue.length() == 0 && !TextUtils.isEmpty(fragment.connectionType) && StringExt.startsWith(fragment.connectionType, "ftp", false) && info.port <= 0) {
                            IconView portLayout = fragment.portLayout;
                            if (portLayout == null) {
                                PropertyChecks.throwUninitialized("portLayout");
                                throw null;
                            }
                            portLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                            valid = 0;
                            break l2;
                        }
                        l3:
                        {
                            // A typed port must be all digits and within 1 to 65535. "22" clears
                            // the error, while "0" or "70000" sets invalid_error. An empty field
                            // skips this block and falls through to clearing the error.
                            if (portValue.length() > 0) {
                                if (TextUtils.isDigitsOnly(portValue)) {
                                    int port = info.port;
                                    if (1 <= port && port < 65536) {
                                        break l3;
                                    }
                                }
                                IconView portLayout = fragment.portLayout;
                                if (portLayout == null) {
                                    PropertyChecks.throwUninitialized("portLayout");
                                    throw null;
                                }
                                portLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.invalid_error));
                                valid = 0;
                                break l2;
                            }
                        }
                        IconView portLayout = fragment.portLayout;
                        if (portLayout == null) {
                            PropertyChecks.throwUninitialized("portLayout");
                            throw null;
                        }
                        portLayout.setError(null);
                    }
                    // sftp requires a username. The anonymous switch then decides between key mode
                    // and password mode.
                    if (StringExt.startsWith(fragment.connectionType, "sftp", false)) {
                        boolean emptyUser = TextUtils.isEmpty(info.username);
                        IconView usernameLayout = fragment.usernameLayout;
                        if (emptyUser) {
                            if (usernameLayout == null) {
                                PropertyChecks.throwUninitialized("usernameLayout");
                                throw null;
                            }
                            usernameLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                            valid = 0;
                        } else {
                            if (usernameLayout == null) {
                                PropertyChecks.throwUninitialized("usernameLayout");
                                throw null;
                            }
                            usernameLayout.setError(null);
                        }
                        CompoundButton button1 = fragment.anonymousSwitch;
                        if (button1 == null) {
                            PropertyChecks.throwUninitialized("anonymous");
                            throw null;
                        }
                        // Key mode passes when the key field has non-blank text or key data is
                        // already stored. Its error is shown on the pathLayout view, and the
                        // password error is cleared because no password is needed.
                        if (button1.isChecked()) {
                            InputField privateKeyField = fragment.privateKeyView;
                            if (TextUtils.isEmpty(TextTrim.trim(String.valueOf(privateKeyField != null ? privateKeyField.getText() : null)).toString()) && TextUtils.isEmpty(fragment.privateKeyData)) {
                                IconView privateKeyLayout = fragment.pathLayout;
                                if (privateKeyLayout == null) {
                                    PropertyChecks.throwUninitialized("privateKeyLayout");
                                    throw null;
                                }
                                privateKeyLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                                valid = 0;
                            } else {
                                IconView privateKeyLayout = fragment.pathLayout;
                                if (privateKeyLayout == null) {
                                    PropertyChecks.throwUninitialized("privateKeyLayout");
                                    throw null;
                                }
                                privateKeyLayout.setError(null);
                            }
                            IconView passwordLayout = fragment.passwordLayout;
                            if (passwordLayout == null) {
                                PropertyChecks.throwUninitialized("passwordLayout");
                                throw null;
                            }
                            passwordLayout.setError(null);
                        } else {
                            // Password mode clears the key error and requires a non-empty
                            // password.
                            IconView privateKeyLayout = fragment.pathLayout;
                            if (privateKeyLayout == null) {
                                PropertyChecks.throwUninitialized("privateKeyLayout");
                                throw null;
                            }
                            privateKeyLayout.setError(null);
                            boolean emptyPassword = TextUtils.isEmpty(info.password);
                            IconView passwordLayout = fragment.passwordLayout;
                            if (!emptyPassword) {
                                if (passwordLayout == null) {
                                    PropertyChecks.throwUninitialized("passwordLayout");
                                    throw null;
                                }
                                passwordLayout.setError(null);
                            } else {
                                if (passwordLayout == null) {
                                    PropertyChecks.throwUninitialized("passwordLayout");
                                    throw null;
                                }
                                passwordLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                                valid = 0;
                            }
                        }
                    } else if (info.anonymous) {
                        // Anonymous connections that are not sftp need no username, password or
                        // key, so all three errors are cleared.
                        IconView usernameLayout = fragment.usernameLayout;
                        if (usernameLayout == null) {
                            PropertyChecks.throwUninitialized("usernameLayout");
                            throw null;
                        }
                        usernameLayout.setError(null);
                        IconView passwordLayout = fragment.passwordLayout;
                        if (passwordLayout == null) {
                            PropertyChecks.throwUninitialized("passwordLayout");
                            throw null;
                        }
                        passwordLayout.setError(null);
                        IconView privateKeyLayout = fragment.pathLayout;
                        if (privateKeyLayout == null) {
                            PropertyChecks.throwUninitialized("privateKeyLayout");
                            throw null;
                        }
                        privateKeyLayout.setError(null);
                    } else {
                        // Connections that are neither anonymous nor sftp require both a username
                        // and a password.
                        IconView privateKeyLayout = fragment.pathLayout;
                        if (privateKeyLayout == null) {
                            PropertyChecks.throwUninitialized("privateKeyLayout");
                            throw null;
                        }
                        privateKeyLayout.setError(null);
                        boolean emptyUser = TextUtils.isEmpty(info.username);
                        IconView usernameLayout = fragment.usernameLayout;
                        if (emptyUser) {
                            if (usernameLayout == null) {
                                PropertyChecks.throwUninitialized("usernameLayout");
                                throw null;
                            }
                            usernameLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                            valid = 0;
                        } else {
                            if (usernameLayout == null) {
                                PropertyChecks.throwUninitialized("usernameLayout");
                                throw null;
                            }
                            usernameLayout.setError(null);
                        }
                        boolean emptyPassword = TextUtils.isEmpty(info.password);
                        IconView passwordLayout = fragment.passwordLayout;
                        if (!emptyPassword) {
                            if (passwordLayout == null) {
                                PropertyChecks.throwUninitialized("passwordLayout");
                                throw null;
                            }
                            passwordLayout.setError(null);
                        } else {
                            if (passwordLayout == null) {
                                PropertyChecks.throwUninitialized("passwordLayout");
                                throw null;
                            }
                            passwordLayout.setError(ResourceUtils2.getString(fragment.requireContext(), R.string.empty_error));
                            valid = 0;
                        }
                    }
                    // Only a fully valid form starts ConnectionTestTask on the named executor,
                    // with the listener, the filled info and the original id, and then dismisses.
                    // Otherwise the dialog stays open with its errors showing.
                    if (valid != 0) {
                        new ConnectionTestTask(listener, info, fragment.connectionId).executeOnExecutor(PackageUtils.getExecutor("dev.seltadex.apps.anexplorer.free.explorer"), new Void[0]);
                        di.dismiss();
                    }
                }
                return;
            }
            case 6: {
                // Copies crash details built from this activity's intent to the clipboard. When
                // the clipboard service is unavailable, nothing is copied and no toast is shown.
                DefaultErrorActivity errorActivity = (DefaultErrorActivity) this.target;
                int activityFlag = DefaultErrorActivity.flags;
                String details = ErrorReport.buildDetails(errorActivity, errorActivity.getIntent());
                ClipboardManager clipboard = (ClipboardManager) errorActivity.getSystemService("clipboard");
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(errorActivity.getString(NPFog.d(2146261488)), details));
                    Toast.makeText(errorActivity, R.string.customactivityoncrash_error_activity_error_details_copied, 0).show();
                }
                return;
            }
            case 7: {
                DeviceConnectionDialog dialog = (DeviceConnectionDialog) this.target;
                // Same flow as kind 5, for a device connection: nothing happens unless the host
                // activity is a ConnectionListener.
                FragmentHostActivity activity = dialog.getActivity();
                ConnectionListener listener;
                if (activity instanceof ConnectionListener) {
                    listener = (ConnectionListener) activity;
                } else {
                    listener = null;
                }
                if (listener != null) {
                    FragmentHostActivity hostActivity = dialog.requireActivity();
                    hostActivity.getClass();
                    ConnectionInfo info = ConnectionRepository.getConnection(hostActivity, dialog.connectionId);
                    if (info == null) {
                        info = new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
                    }
                    InputField nameField = dialog.name;
                    if (nameField == null) {
                        PropertyChecks.throwUninitialized("name");
                        throw null;
                    }
                    info.name = String.valueOf(nameField.getText());
                    EditText pathText = dialog.authType;
                    if (pathText == null) {
                        PropertyChecks.throwUninitialized("path");
                        throw null;
                    }
                    // The path comes straight from the authType field, with no root default,
                    // unlike kind 5.
                    String path = pathText.getText().toString();
                    path.getClass();
                    info.path = path;
                    InputField hostField = dialog.host;
                    if (hostField == null) {
                        PropertyChecks.throwUninitialized("host");
                        throw null;
                    }
                    // Host is stored exactly as typed and is validated further down instead of
                    // being reduced from a URL.
                    info.host = String.valueOf(hostField.getText());
                    InputField portField = dialog.port;
                    if (portField == null) {
                        PropertyChecks.throwUninitialized("port");
                        throw null;
                    }
                    String portText = String.valueOf(portField.getText());
                    // An empty or non-digit port stores 8080, so "" and "12ab" both store 8080,
                    // while "9000" stores 9000.
                    info.port = TextUtils.isDigitsOnly(portText) && portText.length() > 0 ? PortUtils.parsePort(portText) : 8080;
                    InputField directoryField = dialog.directory;
                    if (directoryField == null) {
                        PropertyChecks.throwUninitialized("domain");
                        throw null;
                    }
                    info.domain = String.valueOf(directoryField.getText());
                    InputField usernameField = dialog.username;
                    if (usernameField == null) {
                        PropertyChecks.throwUninitialized("username");
                        throw null;
                    }
                    info.username = String.valueOf(usernameField.getText());
                    InputField passwordField = dialog.password;
                    if (passwordField == null) {
                        PropertyChecks.throwUninitialized("password");
                        throw null;
                    }
                    info.password = String.valueOf(passwordField.getText());
                    EditText schemeField = dialog.scheme;
                    if (schemeField == null) {
                        PropertyChecks.throwUninitialized("scheme");
                        throw null;
                    }
                    // Scheme is lowercased with Locale.ROOT, and an empty value becomes http.
                    String schemeLower = schemeField.getText().toString().toLowerCase(Locale.ROOT);
                    schemeLower.getClass();
                    info.scheme = schemeLower.length() == 0 ? "http" : schemeLower;
                    CompoundButton anonymousSwitch = dialog.anonymous;
                    if (anonymousSwitch == null) {
                        PropertyChecks.throwUninitialized("anonymous");
                        throw null;
                    }
                    info.anonymous = anonymousSwitch.isChecked();
                    // New records (id 0) are typed device; existing ones keep their stored type.
                    if (dialog.connectionId == 0) {
                        info.type = "device";
                    }
                    boolean empty = TextUtils.isEmpty(info.name);
                    IconView nameLayout = dialog.nameContainer;
                    int valid;
                    if (empty) {
                        if (nameLayout == null) {
                            PropertyChecks.throwUninitialized("nameLayout");
                            throw null;
                        }
                        nameLayout.setError(ResourceUtils2.getString(dialog.requireContext(), R.string.empty_error));
                        valid = 0;
                    } else {
                        if (nameLayout == null) {
                            PropertyChecks.throwUninitialized("nameLayout");
                            throw null;
                        }
                        nameLayout.setError(null);
                        valid = 1;
                    }
                    // Host must be non-empty, accepted by DocumentsUtils.isValidHost and must not
                    // end in a dot, so "192.168.1.5." gets invalid_error.
                    if (TextUtils.isEmpty(info.host)) {
                        IconView hostLayout = dialog.hostContainer;
                        if (hostLayout == null) {
                            PropertyChecks.throwUninitialized("hostLayout");
                            throw null;
                        }
                        hostLayout.setError(ResourceUtils2.getString(dialog.requireContext(), R.string.empty_error));
                        valid = 0;
                    } else if (DocumentsUtils.isValidHost(info.host) && !StringExt.endsWith(info.host, ".", false)) {
                        IconView hostLayout = dialog.hostContainer;
                        if (hostLayout == null) {
                            PropertyChecks.throwUninitialized("hostLayout");
                            throw null;
                        }
                        hostLayout.setError(null);
                    } else {
                        IconView hostLayout = dialog.hostContainer;
                        if (hostLayout == null) {
                            PropertyChecks.throwUninitialized("hostLayout");
                            throw null;
                        }
                        hostLayout.setError(ResourceUtils2.getString(dialog.requireContext(), R.string.invalid_error));
                        valid = 0;
                    }
                    InputField portValueField = dialog.port;
                    if (portValueField == null) {
                        PropertyChecks.throwUninitialized("port");
                        throw null;
                    }
                    // Port is judged from the raw text, so an empty field is an error here even
                    // though 8080 was stored above.
                    String portValue = String.valueOf(portValueField.getText());
                    l4:
                    {
                        // Every path through l4 except a valid port reaches valid = 0. Empty text
                        // gets empty_error, while non-digits or a value outside 1..65535 get
                        // invalid_error. "8080" clears the error and breaks out before that reset.
                        if (portValue.length() == 0) {
                            IconView portLayout = dialog.portContainer;
                            if (portLayout == null) {
                                PropertyChecks.throwUninitialized("portLayout");
                                throw null;
                            }
                            portLayout.setError(ResourceUtils2.getString(dialog.requireContext(), R.string.empty_error));
                        } else {
                            if (TextUtils.isDigitsOnly(portValue)) {
                                int port = info.port;
                                if (1 <= port && port < 65536) {
                                    IconView portLayout = dialog.portContainer;
                                    if (portLayout == null) {
                                        PropertyChecks.throwUninitialized("portLayout");
                                        throw null;
                                    }
                                    portLayout.setError(null);
                                    break l4;
                                }
                            }
                            IconView portLayout = dialog.portContainer;
                            if (portLayout == null) {
                                PropertyChecks.throwUninitialized("portLayout");
                                throw null;
                            }
                            portLayout.setError(ResourceUtils2.getString(dialog.requireContext(), R.string.invalid_error));
                        }
                        valid = 0;
                    }
                    // As in kind 5, the test task starts and the dialog closes only when every
                    // check passed.
                    if (valid != 0) {
                        new ConnectionTestTask(listener, info, dialog.connectionId).executeOnExecutor(PackageUtils.getExecutor("dev.seltadex.apps.anexplorer.free.explorer"), new Void[0]);
                        di.dismiss();
                    }
                }
                return;
            }
            case 8: {
                DocumentsActivity activity = (DocumentsActivity) this.target;
                DocumentsState2 defaultOrder = DocumentsActivity.defaultState;
                // Maps the row index to an option: 1 selects 2, 2 selects 3, and every other
                // index, 0 included, selects 1. The dialog is dismissed afterwards.
                if (which != 1) {
                    if (which != 2) {
                        activity.selectOption(1);
                    } else {
                        activity.selectOption(3);
                    }
                } else {
                    activity.selectOption(2);
                }
                di.dismiss();
                return;
            }
            case 9: {
                ErrorActivity errorActivity = (ErrorActivity) this.target;
                int errorFlag = ErrorActivity.flags;
                String details = ErrorReport.buildDetails(errorActivity, errorActivity.getIntent());
                // Same clipboard copy as kind 6, but the service is looked up by class and the
                // confirmation goes through UiUtils.
                ClipboardManager clipboard = errorActivity.getSystemService(ClipboardManager.class);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(ResourceUtils2.getString(errorActivity, R.string.error_details_clipboard_label), details));
                    UiUtils.showToast(errorActivity, R.string.error_details_copied);
                }
                return;
            }
            case 10: {
                LocalePreference preference = (LocalePreference) this.target;
                // locales and localeTags are both indexed by which, so they must list entries in
                // the same order and cover every dialog row.
                Locale locale = (Locale) preference.locales.get(which);
                String tag = preference.localeTags[which];
                // Stores the tag and sets the summary to the locale's name written in its own
                // display locale.
                preference.setValue(tag);
                Locale displayLocale = LocalePreference.getDisplayLocale(locale);
                preference.setSummary(displayLocale.getDisplayName(displayLocale));
                List list = ResourceUtils2.localeList;
                LanguageTag languageTag = LanguageTag.fromTags(tag);
                LocaleState localeState = AppLocaleManager.state;
                Objects.requireNonNull(languageTag);
                // From API level 33, the locales go through the platform locale manager when one
                // is available. Older releases store the request and apply it under syncLock, only
                // when it differs from the last request, so re-picking the same language does no
                // work there.
                if (Build.VERSION.SDK_INT >= 33) {
                    Object manager = AppLocaleManager.getLocaleManager();
                    if (manager != null) {
                        LocaleServiceHelper.setApplicationLocales(manager, LocaleList.forLanguageTags(languageTag.impl.localeList.toLanguageTags()));
                    }
                } else if (!languageTag.equals(AppLocaleManager.requestedLocales)) {
                    synchronized (AppLocaleManager.syncLock) {
                        AppLocaleManager.requestedLocales = languageTag;
                        AppLocaleManager.applyLocales();
                    }
                }
                // The application locale, the override locale and the cached resource value are
                // then refreshed, so later lookups use the new tag.
                DocumentsApplication.getInstance().applyLocale();
                LocaleOverride.locale = Locale.forLanguageTag(tag);
                ResourceUtils2.cached = null;
                // If resources lack this language, a language-pack install is requested, unless
                // the manager already reports the language as installed.
                if (!ResourceUtils2.hasLanguage(locale.getLanguage())) {
                    Context context = preference.context;
                    Set sharedSet = UiUtils.sharedSet;
                    context.getClass();
                    LocaleInstallRequest installRequest = new LocaleInstallRequest();
                    installRequest.context = context;
                    LanguagePackManager packManager = PlayCoreFactory.create(context);
                    packManager.getClass();
                    installRequest.manager = packManager;
                    installRequest.callback = null;
                    installRequest.locale = locale;
                    String language = ((Locale) installRequest.locale).getLanguage();
                    Set installed = ((LanguagePackManager) installRequest.manager).getInstalledLanguages();
                    installed.getClass();
                    if (!installed.contains(language)) {
                        Locale targetLocale = (Locale) installRequest.locale;
                        String languageName;
                        if (targetLocale == null) {
                            languageName = "";
                        } else {
                            languageName = targetLocale.getDisplayLanguage(ResourceUtils2.getLocale());
                            languageName.getClass();
                        }
                        // The progress message names the language in the current UI locale. It
                        // appears as a snackbar over an active activity, otherwise as a toast, and
                        // only while the app is not in the background.
                        String message = ResourceUtils2.getFormattedString(context, R.string.lang_install_progress, languageName, " ");
                        Activity activity = AppServices.getCurrentActivity();
                        if (UiUtils.isActive(activity)) {
                            if (UiUtils.isActive(activity)) {
                                UiUtils.showSnackbar(activity, message, -1, "INFO", null);
                            }
                        } else if (!DeviceUtils.INSTANCE.isInBackground()) {
                            Toast.makeText(context, message, 0).show();
                        }
                        // The install request carries a one-item list holding the picked locale.
                        // Success and failure are both reported to an InstallListener on the main
                        // executor.
                        TaggedHolder taggedHolder = new TaggedHolder((byte) 28);
                        Locale requestLocale = (Locale) installRequest.locale;
                        ((ArrayList) taggedHolder.items).add(requestLocale);
                        InstallRequest request = new InstallRequest(taggedHolder);
                        InstallTask installTask = ((LanguagePackManager) installRequest.manager).startInstall(request);
                        InstallListener listener = new InstallListener(installRequest);
                        installTask.getClass();
                        MainExecutor executor = Executors2.MAIN;
                        installTask.addOnSuccessListener(executor, listener);
                        installTask.addOnFailureListener(executor, new InstallListener(installRequest));
                    }
                }
                // The dialog is dismissed whether or not an install was started.
                di.dismiss();
                return;
            }
            case 11: {
                SelectionState selection = (SelectionState) this.target;
                // Records the picked row as checked and resets clickedItem to -1 before closing.
                selection.checkedItem = which;
                di.getClass();
                selection.clickedItem = -1;
                di.dismiss();
                return;
            }
            case 12: {
                ((DialogClickCallback) this.target).invoke(di, which);
                return;
            }
            case 13: {
                // Opens a help dialog over the holder's activity. Its more-help button uses
                // HelpClickListener kind 0 and its okay button just closes. A null activity shows
                // nothing.
                BaseMenuActivity baseActivity = ((HelpFragmentHolder) this.target).activity;
                if (baseActivity == null) {
                    baseActivity = null;
                }
                if (baseActivity != null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(baseActivity);
                    builder.setTitle(R.string.help);
                    builder.setMessage(R.string.payments_help_description);
                    builder.params.iconId = R.drawable.ic_menu_help;
                    builder.setPositiveButton(R.string.more_help, new HelpClickListener(baseActivity, (byte) 0));
                    builder.setNegativeButton(R.string.okay, null);
                    builder.show();
                }
                return;
            }
            case 14: {
                PdfViewerActivity viewer = (PdfViewerActivity) this.target;
                int flag = PdfViewerActivity.flags;
                // di may be null here, so dismissal is guarded. The failure message is then posted
                // through the viewer, and the loading state is turned off.
                if (di != null) {
                    di.dismiss();
                }
                String message = ResourceUtils2.getString(viewer, R.string.error_failed_to_open);
                viewer.post(new ErrorCallback(message, viewer, (byte) 3));
                viewer.setLoading(false);
                return;
            }
            case 15: {
                PermissionRequester requester = (PermissionRequester) this.target;
                FolderIdType permissionMap = StoragePermissions.lazyPermissionMap;
                // Requests the picture-in-picture permission, passing the launch intent for the
                // fixed package string.
                StoragePermissions.requestPermission(requester, "android.permission.PICTURE_IN_PICTURE", StoragePermissions.getLaunchIntent("dev.seltadex.apps.anexplorer.free"), null);
                return;
            }
            case 16: {
                Activity activity = (ConnectionListener) this.target;
                FolderIdType permissionMap = StoragePermissions.lazyPermissionMap;
                Set sharedSet = UiUtils.sharedSet;
                Intent intent;
                // The manufacturer check combined with RomUtils.isOneUi, below API 32, selects the
                // domain-URLs settings action; every other device gets the open-by-default action.
                // Both target the fixed package through a package: URI.
                if (Build.MANUFACTURER.equals("samsung") && RomUtils.isOneUi() && Build.VERSION.SDK_INT < 32) {
                    intent = new Intent("android.settings.MANAGE_DOMAIN_URLS");
                } else {
                    intent = new Intent("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS");
                }
                Uri uri = Uri.fromParts("package", "dev.seltadex.apps.anexplorer.free", null);
                uri.getClass();
                intent.setData(uri);
                // Adds a fixed flag mask. The default-apps intent built next is only a fallback.
                intent.addFlags(335577088);
                Intent defaultAppsIntent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
                StoragePermissions.prepare(intent);
                // Tries the specific screen first, then default-apps settings, then shows
                // app_not_found. A launch that throws also ends in app_not_found.
                try {
                    if (UiUtils.canHandle(activity, intent)) {
                        activity.startActivity(intent);
                    } else if (UiUtils.canHandle(activity, defaultAppsIntent)) {
                        activity.startActivity(defaultAppsIntent);
                    } else {
                        UiUtils.showError(activity, R.string.app_not_found);
                    }
                } catch (Exception exception) {
                    UiUtils.showError(activity, R.string.app_not_found);
                }
                return;
            }
            case 17: {
                SaveActivity saveActivity = (SaveActivity) this.target;
                int saveFlag = SaveActivity.flags;
                FolderIdType permissionMap = StoragePermissions.lazyPermissionMap;
                // Builds the launch intent for the fixed package, adds the same flag mask as kind
                // 16, and passes true to StoragePermissions.launch.
                Intent intent = StoragePermissions.getLaunchIntent("dev.seltadex.apps.anexplorer.free");
                intent.addFlags(335577088);
                StoragePermissions.launch(saveActivity, intent, true);
                return;
            }
            default: {
                ((AtomicInteger) this.target).set(which);
                return;
            }
        }
    }
}
