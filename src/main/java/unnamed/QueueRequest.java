/*
 * Queue command for a media session, sent as a JSON message over the client's MediaChannel. One
 * constructor makes a reorder request holding item ids, the other an insert request holding
 * QueueEntry objects, and kind records which one was used. execute switches on kind, builds the
 * JSON under a fresh request id and sends it. It then registers a ChannelRequestListener under
 * that id with the channel's matching tracker, so the reply reaches the callback from
 * createCallback.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueueRequest extends MediaClientRequest {
   // 0 reorders the queue, 1 inserts entries
   public final byte kind;
   /**
    * Holds an int[] when kind is 0 and a QueueEntry[] when kind is 1; execute casts by kind.
    */
   public final Object items;
   /**
    * A value of 0 means no insertBefore key is sent.
    */
   public final int insertBefore;
   public final MediaClient client;

   public QueueRequest(MediaClient client, int[] itemIds, int insertBefore) {
      super(client, false);
      this.kind = 0;
      this.items = itemIds;
      this.insertBefore = insertBefore;
      // This null check runs only after super has already received client.
      Objects.requireNonNull(client);
      this.client = client;
   }

   public QueueRequest(MediaClient client, QueueEntry[] entries, int insertBefore) {
      super(client, false);
      this.kind = 1;
      this.items = entries;
      this.insertBefore = insertBefore;
      Objects.requireNonNull(client);
      this.client = client;
   }

   public final void execute() throws ChannelException {
      int insertBefore = this.insertBefore;
      Object items = this.items;
      MediaClient client = this.client;
      // Kind 0 reorders; every other value takes the insert branch, and only the QueueEntry
      // constructor produces such a value.
      switch(this.kind) {
         case 0: {
            MediaChannel channel = client.channel;
            RequestCallback callback = this.createCallback();
            int[] itemIds = (int[])items;
            // getClass() forces a NullPointerException if channel is null, before any request id
            // is taken.
            channel.getClass();
            // An empty id array is never sent; its message goes to throwIllegalArgument instead.
            if (itemIds.length != 0) {
               JSONObject request = new JSONObject();
               // The id is taken once, so the same value appears in the JSON and serves as the
               // tracker key.
               long requestId = channel.nextRequestId();

               try {
                  request.put("requestId", requestId);
                  request.put("type", "QUEUE_REORDER");
                  request.put("mediaSessionId", channel.getMediaSessionId());
                  JSONArray ids = new JSONArray();

                  // For example, ids {3,1,2} with insertBefore 0 and sequenceNumber -1 give
                  // itemIds [3,1,2] and neither optional key.
                  for(int index = 0; index < itemIds.length; ++index) {
                     ids.put(index, itemIds[index]);
                  }

                  request.put("itemIds", ids);
                  if (insertBefore != 0) {
                     request.put("insertBefore", insertBefore);
                  }

                  // -1 means no sequence number is known, so the key is left out.
                  int sequenceNumber = channel.sequenceNumber;
                  if (sequenceNumber != -1) {
                     request.put("sequenceNumber", sequenceNumber);
                  }
               } catch (JSONException ignored) {
               }

               // A JSONException is swallowed, so the message is still sent with whatever fields
               // were put before it.
               channel.sendMessage(requestId, request.toString());
               // Registered after sending, keyed by requestId, on the reorder tracker.
               channel.reorderTracker.track(requestId, new ChannelRequestListener(channel, callback));
            } else {
               StorageDirectorySupplier.throwIllegalArgument("itemIdsToReorder must not be null or empty.");
            }

            return;
         }
         default: {
            MediaChannel channel = client.channel;
            RequestCallback callback = this.createCallback();
            QueueEntry[] entries = (QueueEntry[])items;
            channel.getClass();
            if (entries.length != 0) {
               JSONObject request = new JSONObject();
               long requestId = channel.nextRequestId();

               try {
                  request.put("requestId", requestId);
                  request.put("type", "QUEUE_INSERT");
                  request.put("mediaSessionId", channel.getMediaSessionId());
                  JSONArray entryArray = new JSONArray();

                  for(int index = 0; index < entries.length; ++index) {
                     entryArray.put(index, entries[index].toJson());
                  }

                  request.put("items", entryArray);
                  if (insertBefore != 0) {
                     request.put("insertBefore", insertBefore);
                  }

                  int sequenceNumber = channel.sequenceNumber;
                  if (sequenceNumber != -1) {
                     request.put("sequenceNumber", sequenceNumber);
                  }
               } catch (JSONException ignored) {
               }

               channel.sendMessage(requestId, request.toString());
               // Insert replies are tracked separately, on insertTracker.
               channel.insertTracker.track(requestId, new ChannelRequestListener(channel, callback));
            } else {
               StorageDirectorySupplier.throwIllegalArgument("itemsToInsert must not be null or empty.");
            }

            return;
         }
      }
   }
}
