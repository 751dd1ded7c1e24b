/*
 * Loads media for one id by reading its data source through an Extractor into the track output
 * until end of input or cancellation. The flag and seek fields are volatile, so cancelLoad and
 * seek requests from other threads reach a load running elsewhere. A pending seek is applied
 * between reads, on the loading thread.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;

public final class StreamingMediaLoader implements Loadable {
   public final int id;
   public final BufferAllocator allocator;
   public final ExtractorFactory extractorFactory;
   public final TrackOutput trackOutput;
   public final DataSourceFactory dataSourceFactory;
   public final Handler handler;
   public volatile boolean loadCanceled;
   // -9223372036854775807L means no seek is pending.
   public volatile long pendingSeekUs;
   public volatile long positionUs;
   public Extractor extractor;
   public DataSource dataSource;
   public DataReader dataReader;

   public StreamingMediaLoader(int id, BufferAllocator allocator, ExtractorFactory extractorFactory, TrackOutput trackOutput, DataSourceFactory dataSourceFactory) {
      this.id = id;
      this.allocator = allocator;
      this.extractorFactory = extractorFactory;
      this.trackOutput = trackOutput;
      this.handler = ThreadUtils.createHandler(null);
      this.dataSourceFactory = dataSourceFactory;
      this.pendingSeekUs = -9223372036854775807L;
   }

   @Override
   public void load() throws MediaLoadException, ExtractorException {
      // A cancel that came before the load started ends this load unread.
      if (this.loadCanceled) {
         // Clearing the flag lets the next load call run normally.
         this.loadCanceled = false;
         return;
      }

      try {
         // The first load creates the source, posts a ProgressNotifier with its uri, and wraps the
         // source in a reader starting at offset 0 with length -1. It then creates and initializes
         // the extractor on the track output.
         if (this.dataSource == null) {
            String uri = (this.dataSource = this.dataSourceFactory.createDataSource(this.id)).getUri();
            DataSource source = this.dataSource;
            this.handler.post(new ProgressNotifier(this, uri, source, (byte)28));
            this.dataReader = new DataReader(Objects.requireNonNull(this.dataSource), 0L, -1L);
            (this.extractor = new Extractor(this.allocator.pool, this.id)).init(this.trackOutput);
         }

         while(!this.loadCanceled) {
            // A seek requested during a read waits until that read returns; clearing the value
            // afterwards applies it only once.
            if (this.pendingSeekUs != -9223372036854775807L) {
               this.extractor.seek(this.positionUs, this.pendingSeekUs);
               this.pendingSeekUs = -9223372036854775807L;
            }

            // -1 from the extractor marks end of input and ends the load.
            if (this.extractor.read(this.dataReader, new ReadRequest((byte)4)) == -1) {
               break;
            }
         }

         // Cleared so a cancel seen by this load does not end the next one unread.
         this.loadCanceled = false;
      } finally {
         DataSource source = this.dataSource;
         // An open source is closed and dropped, so the next load builds a new source, reader and
         // extractor.
         if (source != null && source.isOpen()) {
            ResourceUtils.close(this.dataSource);
            this.dataSource = null;
         }
      }
   }

   @Override
   public void cancelLoad() {
      this.loadCanceled = true;
   }
}
