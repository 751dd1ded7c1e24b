/*
 * A two-argument function whose kind selects one of four actions over the stored first and second
 * objects. These are: binding a list item unless it is selected, submitting a verification code
 * through an activity, recording layout input on an attached node, or writing documents into a zip
 * stream. Every branch returns IntentNoneMarker.INSTANCE, and any throwable, checked or not,
 * escapes unwrapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.provider.AppsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ActionInvoker implements ComposableFunction2 {
	
	public final byte kind;
	public final Object first;
	public final Object second;

	public ActionInvoker(final Object first, final Object second, final byte kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		try {
			final byte kind = this.kind;
			final IntentNoneMarker marker = IntentNoneMarker.INSTANCE;
			final Object second = this.second;
			final Object first = this.first;
			switch (kind) {
				case 0: {
					// Kind 0: o is the position and o2 the item. Items whose key is already in the
					// store's selection are skipped; otherwise the item is bound and the marker is
					// posted to updates.
					if(!((ItemStore)first).selection.contains(  ((ListItem) o2).key)) {
						((ListHandler)second).bindItem(((Integer)o).intValue(), ((ListItem)o2));
						((ListHandler)second).updates.post(marker);
					}
				} break;
				case 1: {
					// Kind 1: o is the device id and o2 the verification code, packed as extras
					// with the action "submit" for the pending request.
					final Intent intent = new Intent();
					intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION", "submit");
					intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID", (String)o);
					intent.putExtra("dev.seltadex.apps.anexplorer.icloud.VERIFICATION_CODE",  (String) o2);
					((DocumentsActivity)first).sendRequest(((PendingRequest)second), intent);
				} break;
				case 2: {
					final NodeHolder nodeHolder = (NodeHolder)first;
					final NodeOwner owner = nodeHolder.owner;
					// Kind 2: inputs are stored and observed only while the owner is attached;
					// otherwise pendingMeasure is set and o and o2 are dropped.
					if(owner.isAttached()) {
						nodeHolder.constraints = ((Constraints)o);
						nodeHolder.measurable = ((Measurable)o2);
						((ActionSource)Nodes.getRoot(owner)).getSnapshotObserver().stateObserver.observe(nodeHolder, NodeHolder.CHANGE_HANDLER, (LayoutBlock)second);
						nodeHolder.pendingMeasure = false;
					}
					else {
						nodeHolder.pendingMeasure = true;
					}
				} break;
				default: {
					final ArrayList<DocumentFileBase> list = (ArrayList<DocumentFileBase>)first;
					final Context context = (Context)second;
					final ZipOutputStream zipOutputStream = (ZipOutputStream)o;
					final byte[] array = (byte[])o2;
					// Default kind: first is the document list, second the Context, o the zip
					// stream and o2 the copy buffer. These calls fail fast with
					// NullPointerException on a null stream or buffer.
					zipOutputStream.getClass();
					array.getClass();
					for (final DocumentFileBase documentFileBase : list) {
						String path = documentFileBase.getName();
						if (documentFileBase.isDirectory()) {
							final ZipEntry zipEntry = new ZipEntry(LogUtils.concat(path, "/"));
							documentFileBase.loadStat();
							long lastModified;
							// A negative modification time is written as 0.
							if ((lastModified = documentFileBase.lastModified) < 0L) {
								lastModified = 0L;
							}
							zipEntry.setTime(lastModified);
							// The empty directory entry is written and closed before its children,
							// so even an empty folder appears in the archive.
							zipOutputStream.putNextEntry(zipEntry);
							zipOutputStream.closeEntry();
							ZipWriter.addDirectory(documentFileBase, path, zipOutputStream, array);
						}
						else {
							if (Equality.areEqual(documentFileBase.uri.getAuthority(), "dev.seltadex.apps.anexplorer.free.apps.documents")) {
								String name = documentFileBase.uri.getLastPathSegment();
								if (name == null) {
									name = path;
								}
								final String packageName = AppsProvider.getPackageForDocId(name);
								boolean hasSplits;
								try {
									// Any lookup failure, such as an unknown package, counts as
									// having no splits, and the document falls through to the
									// single-file path.
									final String[] splitPublicSourceDirs = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.splitPublicSourceDirs;
									hasSplits = splitPublicSourceDirs != null && splitPublicSourceDirs.length > 0;
								}
								catch (Exception ex) {
									hasSplits = false;
								}
								// split APKs are added file by file instead of as a single entry
								if (hasSplits) {
									final String segment = documentFileBase.uri.getLastPathSegment();
									String docId = segment;
									if (segment == null) {
										docId = path;
									}
									for (final File file : (ArrayList<File>)AppsProvider.getSplitFiles(context, docId)) {
										if (file.exists() && file.canRead()) {
											final String entryName = UrlBuilder.concat(path, "/", file.getName());
											final long lastModified2 = file.lastModified();
											final long length = file.length();
											// Errors here are not caught locally, so a failing
											// split file aborts the whole invoke through the outer
											// rethrow.
											final FileInputStream fileInputStream = new FileInputStream(file);
											ZipWriter.addEntry(entryName, lastModified2, length, fileInputStream, zipOutputStream, array);
										}
									}
									continue;
								}
							}
							if (documentFileBase.isFile()) {
								// App documents get ".apk" appended unless the name already ends
								// with it in any letter case, so "Maps" becomes "Maps.apk".
								if (Equality.areEqual(documentFileBase.uri.getAuthority(), "dev.seltadex.apps.anexplorer.free.apps.documents") && !StringExt.endsWith(path, ".apk", true)) {
									path = path.concat(".apk");
								}
								// Failures opening or adding an ordinary file are swallowed, so
								// one unreadable document is left out without stopping the
								// archive.
								try {
									RootsRegistry.prepare();
									final InputStream inputStream = FileRepository.openInputStream(documentFileBase);
									documentFileBase.loadStat();
									ZipWriter.addEntry(path, documentFileBase.lastModified, documentFileBase.length(), inputStream, zipOutputStream, array);
								}
								catch (Exception ex2) {}
							}
						}
					}
				}
			}
			return marker;
		}
		catch (Throwable throwable) {
			throw ActionInvoker.<RuntimeException>sneakyThrow(throwable);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
