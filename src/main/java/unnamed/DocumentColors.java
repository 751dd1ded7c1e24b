/*
 * Maps document MIME types and document-provider roots to colors for list items. When the class
 * loads, a static block fills colorByMimeType with color resource ids through registerMimeColor.
 * getColorForMimeType looks a type up in that map and otherwise falls back to a color per
 * top-level type. getColorForRoot uses that lookup for files, while directories get either a color
 * specific to their root or the caller's default. Two further methods derive a color from
 * ThemeColors; one of them applies a fallback and a shade.
 */
package unnamed;

import android.content.Context;

import androidx.collection.ArrayMap;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import np.NPFog;

/**
 * Has only static members and is abstract, so it is used without creating instances.
 */
public abstract class DocumentColors {

    /**
     * Mapping between well-known MIME types and color resources.
     */
    public static final ArrayMap<String, Integer> colorByMimeType = new ArrayMap<>(0);

    static {

        // Android packages
        registerMimeColor(R.color.item_doc_apk, "application/vnd.android.package-archive");

        // Audio and media types
        registerMimeColor(R.color.item_doc_audio, "application/ogg");
        // Values stored here are resource ids from R.color, not color values; getColorForRoot
        // turns them into colors with context.getColor.
        registerMimeColor(R.color.item_doc_audio, "application/x-flac");
        registerMimeColor(R.color.item_doc_audio, "application/vnd.google-apps.audio");
        registerMimeColor(R.color.item_doc_audio, "application/vnd.google-apps.vid");
        registerMimeColor(R.color.item_doc_audio, "application/vnd.google-apps.video");

        // Certificates and keys
        registerMimeColor(R.color.item_doc_certificate, "application/pgp-keys");
        // Keys match exactly and case-sensitively, so each spelling of a type needs its own entry,
        // as with the several pkcs7 forms here.
        registerMimeColor(R.color.item_doc_certificate, "application/pgp-signature");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs12");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs7-certreqresp");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs7-crl");
        registerMimeColor(R.color.item_doc_certificate, "application/x-x509-ca-cert");
        registerMimeColor(R.color.item_doc_certificate, "application/x-x509-user-cert");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs7-certificates");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs7-mime");
        registerMimeColor(R.color.item_doc_certificate, "application/x-pkcs7-signature");

        // Source code
        registerMimeColor(R.color.item_doc_code, "application/rdf+xml");
        registerMimeColor(R.color.item_doc_code, "application/rss+xml");
        registerMimeColor(R.color.item_doc_code, "application/x-object");
        registerMimeColor(R.color.item_doc_code, "application/xhtml+xml");
        // Entries under text/ take precedence over the text fallback in getColorForMimeType:
        // text/css yields item_doc_code, while an unlisted text/plain gets item_doc_pdf.
        registerMimeColor(R.color.item_doc_code, "text/css");
        registerMimeColor(R.color.item_doc_code, "text/html");
        registerMimeColor(R.color.item_doc_code, "text/xml");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "text/x-c++src");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "text/x-haskell");
        registerMimeColor(R.color.item_doc_code, "text/x-java");
        registerMimeColor(R.color.item_doc_code, "text/x-literate-haskell");
        registerMimeColor(R.color.item_doc_code, "text/x-pascal");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "");
        registerMimeColor(R.color.item_doc_code, "application/x-latex");
        registerMimeColor(R.color.item_doc_code, "application/x-texinfo");
        registerMimeColor(R.color.item_doc_code, "application/atom+xml");
        registerMimeColor(R.color.item_doc_code, "application/ecmascript");
        registerMimeColor(R.color.item_doc_code, "application/json");
        registerMimeColor(R.color.item_doc_code, "application/javascript");
        registerMimeColor(R.color.item_doc_code, "application/xml");
        registerMimeColor(R.color.item_doc_code, "text/javascript");
        registerMimeColor(R.color.item_doc_code, "application/x-javascript");
        registerMimeColor(R.color.item_doc_code, "application/vnd.google-apps.script");

        // Compressed files
        registerMimeColor(R.color.item_doc_compressed, "application/mac-binhex40");
        registerMimeColor(R.color.item_doc_compressed, "application/rar");
        registerMimeColor(R.color.item_doc_compressed, "application/vnd.rar");
        registerMimeColor(R.color.item_doc_compressed, "application/zip");
        registerMimeColor(R.color.item_doc_compressed, "application/x-gtar");
        // Disk images of this type are grouped with archives and get item_doc_compressed.
        registerMimeColor(R.color.item_doc_compressed, "application/x-iso9660-image");
        registerMimeColor(R.color.item_doc_compressed, "application/x-lha");
        registerMimeColor(R.color.item_doc_compressed, "application/x-lzh");
        registerMimeColor(R.color.item_doc_compressed, "application/x-lzx");
        registerMimeColor(R.color.item_doc_compressed, "application/x-stuffit");
        registerMimeColor(R.color.item_doc_compressed, "application/x-tar");
        registerMimeColor(R.color.item_doc_compressed, "application/x-webarchive");
        registerMimeColor(R.color.item_doc_compressed, "application/x-webarchive-xml");
        // The plain and x- forms of a type are separate keys, because lookup does not normalize
        // prefixes, so both are registered.
        registerMimeColor(R.color.item_doc_compressed, "application/gzip");
        registerMimeColor(R.color.item_doc_compressed, "application/x-gzip");
        registerMimeColor(R.color.item_doc_compressed, "application/x-7z-compressed");
        registerMimeColor(R.color.item_doc_compressed, "application/x-rar-compressed");
        // The jar type is colored as compressed, while the apk type registered at the top of the
        // block has its own resource.
        registerMimeColor(R.color.item_doc_compressed, "application/java-archive");

        // Comic files
        registerMimeColor(R.color.item_doc_comics, "application/vnd.comicbook+zip");
        registerMimeColor(R.color.item_doc_comics, "application/x-cbz");
        registerMimeColor(R.color.item_doc_comics, "application/vnd.comicbook-rar");
        registerMimeColor(R.color.item_doc_comics, "application/x-cbr");
        registerMimeColor(R.color.item_doc_comics, "application/x-cbt");
        registerMimeColor(R.color.item_doc_comics, "application/x-cb7");

        // Executable files
        registerMimeColor(R.color.item_doc_executable, "application/x-msdos-program");
        registerMimeColor(R.color.item_doc_executable, "application/x-msi");
        registerMimeColor(R.color.item_doc_executable, "application/x-ms-installer");
        registerMimeColor(R.color.item_doc_executable, "application/x-rpm");
        registerMimeColor(R.color.item_doc_executable, "application/x-debian-package");
        registerMimeColor(R.color.item_doc_executable, "application/x-deb");
        registerMimeColor(R.color.item_doc_executable, "application/x-executable");
        registerMimeColor(R.color.item_doc_executable, "application/x-elf");
        registerMimeColor(R.color.item_doc_executable, "application/x-apple-diskimage");
        registerMimeColor(R.color.item_doc_executable, "application/vnd.apple.installer+xml");

        // Contact files
        registerMimeColor(R.color.item_doc_contact, "text/x-vcard");
        // Registering both vcard spellings keeps contacts out of the text fallback, which would
        // otherwise give item_doc_pdf.
        registerMimeColor(R.color.item_doc_contact, "text/vcard");

        // Calendar files
        registerMimeColor(R.color.item_doc_event, "text/calendar");
        // Like the contact entries, these keep calendar types away from the text fallback.
        registerMimeColor(R.color.item_doc_event, "text/x-vcalendar");

        // Font files
        registerMimeColor(R.color.item_doc_font, "application/x-font");
        // All font types here sit under application/, where an unlisted type would fall back to
        // item_doc_file.
        registerMimeColor(R.color.item_doc_font, "application/font-woff");
        registerMimeColor(R.color.item_doc_font, "application/x-font-woff");
        registerMimeColor(R.color.item_doc_font, "application/x-font-ttf");

        // Draw/image files
        registerMimeColor(R.color.item_doc_image, "application/vnd.oasis.opendocument.graphics");
        // These application/ draw formats reach item_doc_image only through these entries, because
        // the image/ prefix fallback does not apply to them.
        registerMimeColor(R.color.item_doc_image, "application/vnd.oasis.opendocument.graphics-template");
        registerMimeColor(R.color.item_doc_image, "application/vnd.oasis.opendocument.image");
        registerMimeColor(R.color.item_doc_image, "application/vnd.stardivision.draw");
        registerMimeColor(R.color.item_doc_image, "application/vnd.sun.xml.draw");
        registerMimeColor(R.color.item_doc_image, "application/vnd.sun.xml.draw.template");

        // PDF files
        registerMimeColor(R.color.item_doc_pdf, "application/pdf");

        // Presentation files
        registerMimeColor(R.color.item_doc_slide, "application/vnd.stardivision.impress");
        registerMimeColor(R.color.item_doc_slide, "application/vnd.sun.xml.impress");
        registerMimeColor(R.color.item_doc_slide, "application/vnd.sun.xml.impress.template");
        registerMimeColor(R.color.item_doc_slide, "application/x-kpresenter");
        registerMimeColor(R.color.item_doc_slide, "application/vnd.oasis.opendocument.presentation");
        registerMimeColor(R.color.item_doc_slide, "application/vnd.google-apps.presentation");

        // Spreadsheet files
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.oasis.opendocument.spreadsheet");
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.oasis.opendocument.spreadsheet-template");
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.stardivision.calc");
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.sun.xml.calc");
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.sun.xml.calc.template");
        registerMimeColor(R.color.item_doc_sheet, "application/x-kspread");
        registerMimeColor(R.color.item_doc_sheet, "application/vnd.google-apps.spreadsheet");

        // Text documents
        registerMimeColor(R.color.item_doc_doc, "application/vnd.oasis.opendocument.text");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.oasis.opendocument.text-master");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.oasis.opendocument.text-template");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.oasis.opendocument.text-web");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.stardivision.writer");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.stardivision.writer-global");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.sun.xml.writer");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.sun.xml.writer.global");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.sun.xml.writer.template");
        registerMimeColor(R.color.item_doc_doc, "application/x-abiword");
        registerMimeColor(R.color.item_doc_doc, "application/x-kword");
        registerMimeColor(R.color.item_doc_doc, "application/vnd.google-apps.document");

        // Video files
        registerMimeColor(R.color.item_doc_video, "application/x-quicktimeplayer");
        // Only these two application/ types map to item_doc_video; video/ types reach the same
        // resource through the prefix fallback.
        registerMimeColor(R.color.item_doc_video, "application/x-shockwave-flash");

        // Word files
        registerMimeColor(R.color.item_doc_word, "application/msword");
        registerMimeColor(R.color.item_doc_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        registerMimeColor(R.color.item_doc_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.template");

        // Excel files
        registerMimeColor(R.color.item_doc_excel, "application/vnd.ms-excel");
        registerMimeColor(R.color.item_doc_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        registerMimeColor(R.color.item_doc_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.template");

        // Powerpoint files
        registerMimeColor(R.color.item_doc_powerpoint, "application/vnd.ms-powerpoint");
        registerMimeColor(R.color.item_doc_powerpoint, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        registerMimeColor(R.color.item_doc_powerpoint, "application/vnd.openxmlformats-officedocument.presentationml.template");
        registerMimeColor(R.color.item_doc_powerpoint, "application/vnd.openxmlformats-officedocument.presentationml.slideshow");

        // Subtitles
        registerMimeColor(R.color.item_doc_doc, "");
        // Subtitle types reuse item_doc_doc, so subtitles and text documents share one color;
        // without this entry, text/x-microdvd would resolve to item_doc_pdf through the text
        // fallback.
        registerMimeColor(R.color.item_doc_doc, "text/x-microdvd");
        registerMimeColor(R.color.item_doc_doc, "");
        registerMimeColor(R.color.item_doc_doc, "text/x-sami");
        registerMimeColor(R.color.item_doc_doc, "");
        registerMimeColor(R.color.item_doc_doc, "text/x-subviewer");
        registerMimeColor(R.color.item_doc_doc, "text/x-subrip");
        registerMimeColor(R.color.item_doc_doc, "text/x-tmplayer");
        registerMimeColor(R.color.item_doc_doc, "");
        registerMimeColor(R.color.item_doc_doc, "");
        // Without these entries, the application/ subtitle types would end at item_doc_file.
        registerMimeColor(R.color.item_doc_doc, "application/ttml+xml");
        registerMimeColor(R.color.item_doc_doc, "application/x-ass");
        registerMimeColor(R.color.item_doc_doc, "application/x-lrc");
        registerMimeColor(R.color.item_doc_doc, "application/x-microdvd");
        registerMimeColor(R.color.item_doc_doc, "application/x-mpl2");
        registerMimeColor(R.color.item_doc_doc, "application/x-sami");
        registerMimeColor(R.color.item_doc_doc, "application/x-ssa");
        registerMimeColor(R.color.item_doc_doc, "application/x-subviewer");
        registerMimeColor(R.color.item_doc_doc, "application/x-subrip");
        registerMimeColor(R.color.item_doc_doc, "application/x-tmplayer");
        registerMimeColor(R.color.item_doc_doc, "application/x-webvtt");

        // Google photos
        registerMimeColor(R.color.item_doc_image, "application/vnd.google-apps.photo");

        // Hidden
        registerMimeColor(R.color.item_doc_file, "vnd.android.document/hidden");
    }

    /**
     * Stores color under mimeType and replaces any earlier entry. put returns the previous value,
     * so a non-null result means the key was already present, and Diagnostics.report then receives
     * a message naming the type. The later registration stays in effect, so the order of the
     * static block decides which color wins.
     */
    public static void registerMimeColor(int color, String mimeType) {
        if (colorByMimeType.put(mimeType, color) != null) {
            Diagnostics.report(mimeType + " already registered!");
        }
    }

    /**
     * Returns a specific color for known roots, the given default color for
     * other directories, or the generic color for the MIME type.
     */
    public static int getColorForRoot(final int defaultColor, final Context context, final String mimeType, final String authority, String documentId) {
        // Only a type that MimePredicate.mimeMatches against the directory type enters the root
        // branch; every other type uses its MIME color.
        boolean isDirectory = MimePredicate.mimeMatches("vnd.android.document/directory", mimeType);
        if (isDirectory) {
            // The literal is the receiver of equals, so a null authority matches no branch. Inside
            // a matching branch documentId must be non-null, because startsWith is called on it.
            if("dev.seltadex.apps.anexplorer.free.media.documents".equals(authority)) {
                // Prefix tests run in order and the first match wins; each id from NPFog.d goes to
                // getColor, so it has to be a color resource id.
                if (documentId.startsWith("audio_bucket")) {
                    return context.getColor(NPFog.d(2146981927));
                } else if (documentId.startsWith("images_bucket")) {
                    return context.getColor(NPFog.d(2146981941));
                } else if (documentId.startsWith("videos_bucket")) {
                    return context.getColor(NPFog.d(2146981947));
                }
            } else if("dev.seltadex.apps.anexplorer.free.nonmedia.documents".equals(authority)) {
                if (documentId.startsWith("apk_root")) {
                    return context.getColor(NPFog.d(2146981977));
                } else if (documentId.startsWith("archive_root")) {
                    return context.getColor(NPFog.d(2146981923));
                } else if (documentId.startsWith("document_root")) {
                    return context.getColor(NPFog.d(2146981939));
                }
            } else if("dev.seltadex.apps.anexplorer.free.extra.documents".equals(authority)) {
                if (documentId.startsWith("whatsapp")) {
                    return context.getColor(NPFog.d(2146981902));
                } else if (documentId.startsWith("telegram")) {
                    return context.getColor(NPFog.d(2146981890));
                } else if (documentId.startsWith("instagram")) {
                    return context.getColor(NPFog.d(2146981894));
                } else if (documentId.startsWith("")) {
                    return context.getColor(NPFog.d(2146981900));
                } else if (documentId.startsWith("viber")) {
                    return context.getColor(NPFog.d(2146981888));
                } else if (documentId.startsWith("wechat")) {
                    return context.getColor(NPFog.d(2146981889));
                }
            }
            // Reached for directories under other authorities or for ids that match no prefix.
            // Unlike the other returns, defaultColor is not passed through getColor, so it should
            // already be a color value for the results to be consistent.
            return defaultColor;
        } else {
            // Files ignore authority and documentId; the resource id from getColorForMimeType
            // becomes a color through getColor.
            return context.getColor(getColorForMimeType(mimeType));
        }
    }
    /**
     * Return generic color for the given MIME type.
     */
    public static int getColorForMimeType(String mimeType) {
        // Specific color requested?
        Integer specificColor = (Integer) colorByMimeType.get(mimeType);
        // An exact map hit wins over every category rule below. The lookup runs before the null
        // check, so a null mimeType ends at item_doc_generic.
        if (specificColor != null) {
            return specificColor;
        }

        if (mimeType == null) {
            return R.color.item_doc_generic;
        }

        // Generic color for category?
        final String typeOnly = mimeType.split("/")[0];
        // split("/")[0] keeps the text before the first slash, or the whole string when there is
        // none. For example, audio/mpeg gives audio and so item_doc_audio, and
        // application/x-unknown gives application and so item_doc_file. The comparison is
        // case-sensitive, so Audio/mpeg also ends at item_doc_file.
        if ("audio".equals(typeOnly)) {
            return R.color.item_doc_audio;
        } else if ("image".equals(typeOnly)) {
            return R.color.item_doc_image;
        } else if ("text".equals(typeOnly)) {
            // Unlisted text/ types share the pdf resource.
            return R.color.item_doc_pdf;
        } else if ("video".equals(typeOnly)) {
            return R.color.item_doc_video;
        } else {
            return R.color.item_doc_file;
        }
    }

    /**
     * Returns ThemeColors.accentColor as stored, without the zero fallback or the shading that
     * getThemedColor applies.
     */
    public static int getAccentColor() {
        int color = ThemeColors.accentColor;
        return color;
    }

    public static int getThemedColor() {
        int color = ThemeColors.accentColor;
        // A zero accent counts as unset: the fallback color is used instead, and it is also shaded
        // below.
        boolean contrast = color == 0;
        if(contrast){
            color = ThemeColors.fallbackColor;
        }

        // The conditions short-circuit, so RomUtils and SettingsActivity are consulted only when
        // tinting is enabled. When all three hold, shading is forced even for a nonzero accent
        // while the theme is not dark.
        if(ThemeColors.tintEnabled &&
                RomUtils.isDynamicThemeSupported() &&
                !SettingsActivity.isThemeDark()){
            contrast = true;
        }
        // For example, accent 0 returns ColorShades.shade(fallbackColor, 40), and a nonzero accent
        // with tinting off is returned unchanged.
        return contrast ? ColorShades.shade(color, 40) : color;
    }
}
