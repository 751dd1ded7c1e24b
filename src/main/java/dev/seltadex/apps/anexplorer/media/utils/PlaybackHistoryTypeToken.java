/*
 * Gives Gson the generic list type of PlaybackItem subtypes, which erasure would otherwise lose.
 */
package dev.seltadex.apps.anexplorer.media.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.PlaybackItem;

public final class PlaybackHistoryTypeToken extends TypeToken<List<? extends PlaybackItem>> {
}
