/*
 * Packs many unrelated single-argument functions into one SuspendFunction and picks the behavior
 * by the kind byte fixed at construction. invoke casts its argument to the type that kind expects,
 * so a caller must pair each kind with the matching argument type or get a ClassCastException.
 * Results include certificate fingerprints, serializer lookups, directory checks and listings over
 * files, document files and tree nodes, tagged long values, and display density or night-mode
 * flags read from Android resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public final class SwitchingFunction implements SuspendFunction {

    /**
     * Selects the branch of invoke; kinds 0 to 28 have their own cases and any other value falls
     * to the default branch.
     */
    public final byte kind;

    public SwitchingFunction(byte kind) {
        this.kind = kind;
    }

    /**
     * The source argument is not kept, so this constructor behaves exactly like new
     * SwitchingFunction((byte) 17).
     */
    public SwitchingFunction(FunctionOwner source) {
        this.kind = 17;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 24:
                // SHA-256 fingerprint of the entry's certificate, encoded as text
                try {
                    CertificateEntry entry = (CertificateEntry) arg;
                    Certificate certificate = entry.certificate;
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
                    return ByteEncoder.encode(ByteEncoder.DEFAULT_ALPHABET, digest);
                } catch (Throwable thrown) {
                    // rethrow passes the original exception out unchanged, so a failure from the
                    // digest lookup or from certificate encoding reaches the caller unwrapped; its
                    // RuntimeException return type only lets the call stand after throw.
                    throw rethrow(thrown);
                }
            // Kind 19 returns its argument as is; kind 25 does the same but casts it to String
            // first.
            case 19:
                return arg;
            case 25:
                return (String) arg;
            case 1:
                ObjectSource objectSource = (ObjectSource) arg;
                throw null;
            case 21:
                TypeSerializer serializer = DocumentsUtils.findSerializer((ClassRef) arg);
                // Lookup order: a serializer found by DocumentsUtils wins; if there is none and
                // the class is an interface, an InterfaceInfo stands in; otherwise the result is
                // null.
                return serializer != null ? serializer : ClassRefs.toJavaClass((ClassRef) arg).isInterface() ? new InterfaceInfo((ClassRef) arg) : null;
            case 22:
                TypeSerializer serializer2 = DocumentsUtils.findSerializer((ClassRef) arg);
                if (serializer2 == null && ClassRefs.toJavaClass((ClassRef) arg).isInterface()) {
                    serializer2 = new InterfaceInfo((ClassRef) arg);
                }
                // Same lookup as kind 21, but a match comes back wrapped by OptionalWrapper, while
                // no match still gives plain null.
                return serializer2 != null ? OptionalWrapper.wrap(serializer2) : null;
            case 2:
                ValueChecks.verify(arg);
                throw null;
            case 17:
                ItemSource itemSource = (ItemSource) arg;
                throw null;
            case 18:
                return ((ItemSequence) arg).iterator();
            case 20:
                return Boolean.valueOf(arg == null);
            case 23:
                StateEvent event = (StateEvent) arg;
                return IntentNoneMarker.INSTANCE;
            case 0:
                Integer number = (Integer) arg;
                return new IntValue(number.intValue());
            case 3:
                Long number2 = (Long) arg;
                // Kinds 3, 8, 9, 10, 13, 14, 15 and 16 each wrap the long in a LongValue and
                // differ only in the tag byte passed alongside it.
                return new LongValue(number2.longValue(), (byte) 4);
            case 4:
                DocumentFileBase documentFileBase = (DocumentFileBase) arg;
                // Gives false rather than throwing when the entry is null, missing or not a
                // directory.
                return Boolean.valueOf(documentFileBase != null && documentFileBase.exists() && documentFileBase.isDirectory());
            case 5:
                DocumentFileBase documentFileBase2 = (DocumentFileBase) arg;
                // A null argument or a null listing yields null rather than an empty sequence, so
                // callers must check the result; kinds 7 and 12 follow the same rule.
                ArrayList children = documentFileBase2 != null ? documentFileBase2.listFiles() : null;
                if (children != null) {
                    return ListHelpers.asSequence(children);
                }
                return null;
            case 6:
                File file = (File) arg;
                return Boolean.valueOf(file != null && file.exists() && file.isDirectory());
            case 7:
                File file2 = (File) arg;
                File[] files = file2 != null ? file2.listFiles() : null;
                if (files != null) {
                    return ArrayHelpers.asSequence(files);
                }
                return null;
            case 8:
                Long number3 = (Long) arg;
                return new LongValue(number3.longValue(), (byte) 0);
            case 9:
                Long number4 = (Long) arg;
                return new LongValue(number4.longValue(), (byte) 9);
            case 10:
                Long number5 = (Long) arg;
                return new LongValue(number5.longValue(), (byte) 1);
            case 11:
                TreeNode treeNode = (TreeNode) arg;
                return Boolean.valueOf(treeNode != null && treeNode.isDirectory());
            case 12:
                TreeNode treeNode2 = (TreeNode) arg;
                TreeNode[] childNodes = treeNode2 != null ? treeNode2.listFiles() : null;
                if (childNodes != null) {
                    return ArrayHelpers.asSequence(childNodes);
                }
                return null;
            case 13:
                Long number6 = (Long) arg;
                return new LongValue(number6.longValue(), (byte) 5);
            case 14:
                Long number7 = (Long) arg;
                return new LongValue(number7.longValue(), (byte) 10);
            case 15:
                Long number8 = (Long) arg;
                return new LongValue(number8.longValue(), (byte) 8);
            case 16:
                Long number9 = (Long) arg;
                return new LongValue(number9.longValue(), (byte) 11);
            case 26:
                Context context = (Context) arg;
                // Ignores the context and always reports 1.0, unlike kind 27, which reads the real
                // display density.
                return Float.valueOf(1.0f);
            case 27:
                return Float.valueOf(((Context) arg).getResources().getDisplayMetrics().density);
            case 28:
                Resources resources = (Resources) arg;
                // Masks uiMode with the night-mode bits (48) and compares the result to the
                // night-yes value (32), so the result is true only in night mode; for example,
                // uiMode 33 gives 33 & 48 = 32, which is true, while 17 gives 16, which is false.
                return Boolean.valueOf((resources.getConfiguration().uiMode & 48) == 32);
            default:
                List list = (List) arg;
                return IntentNoneMarker.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
