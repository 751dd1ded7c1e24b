/*
 * Immutable protobuf-lite message holding a long, a map, two strings and a bytes field. The static
 * block creates DEFAULT_INSTANCE and registers it with LiteMessage. dynamicMethod then serves the
 * runtime's requests for the initialization flag, message info, new instances, builders, the
 * default instance and a lazily built parser. parseFrom merges input into a fresh mutable copy,
 * makes it immutable and checks initialization, and turns nested failures into ProtoParseException
 * where it can.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ProtoRecord extends LiteMessage {
   private static final ProtoRecord DEFAULT_INSTANCE;
   /**
    * Declared volatile so the double-checked locking in dynamicMethod hands a fully built parser
    * to other threads.
    */
   private static volatile ProtoParser PARSER;
   private int bitField;
   private long longValue_;
   private MapFieldData mapField_ = MapFieldData.EMPTY;
   private String stringField_ = "";
   private ByteData bytesField_;
   private String otherStringField_;

   public ProtoRecord() {
      ByteData empty = ByteData.EMPTY;
      this.bytesField_ = empty;
      this.otherStringField_ = "";
   }

   public static ProtoRecord getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static ProtoRecord parseFrom(CodedInput input, ExtensionLookup extensions) throws ProtoParseException {
      // Parses into a new mutable instance, so DEFAULT_INSTANCE itself is never modified.
      LiteMessage message = DEFAULT_INSTANCE.newMutableInstance();

      try {
         ParseSchema schema = SchemaRegistry.INSTANCE.schemaFor(message.getClass());
         StreamFieldReader reader = input.reader;
         // Reuses the input's own reader when it has one; otherwise it wraps the input in a new
         // reader.
         schema.mergeFrom(message, reader == null ? new StreamFieldReader(input) : reader, extensions);
         schema.makeImmutable(message);
      } catch (ProtoParseException e) {
         // An exception flagged as coming from an input stream is rewrapped, keeping its message
         // and its cause.
         if (e.fromInputStream) {
            throw new ProtoParseException(e.getMessage(), e);
         }

         throw e;
      } catch (MissingFieldsException e) {
         throw e.asParseException();
      } catch (IOException e) {
         // A cause that is already a ProtoParseException is rethrown as itself; any other I/O
         // failure is wrapped.
         if (e.getCause() instanceof ProtoParseException) {
            throw (ProtoParseException)e.getCause();
         }

         throw new ProtoParseException(e.getMessage(), e);
      } catch (RuntimeException e) {
         if (e.getCause() instanceof ProtoParseException) {
            throw (ProtoParseException)e.getCause();
         }

         throw e;
      }

      LiteMessage.checkInitialized(message);
      return (ProtoRecord)message;
   }

   static {
      ProtoRecord instance = new ProtoRecord();
      DEFAULT_INSTANCE = instance;
      LiteMessage.registerDefaultInstance(ProtoRecord.class, instance);
   }

   public final Object dynamicMethod(int method) {
      // Selectors are offset by one: method 1 returns the byte 1, 3 the message info, 4 a new
      // instance, 5 a builder, 6 DEFAULT_INSTANCE and 7 the parser. Any other value, including 2,
      // throws.
      switch(method - 1) {
      case 0:
         return (byte)1;
      case 2:
         Object[] objects = new Object[]{"", "", "", "", "", "", ProtoRecordEntryDefault.ENTRY};
         return new MessageInfoTable(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new ProtoRecord();
      case 4:
         return new ProtoRecordBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         ProtoParser parser = PARSER;
         if (parser == null) {
            synchronized(ProtoRecord.class) {
               // This second check inside the lock keeps two racing threads from each creating a
               // parser.
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      default:
         throw null;
      }
   }

   public final String getStringField() {
      return this.stringField_;
   }

   public final ByteData getBytesField() {
      return this.bytesField_;
   }

   public final String getOtherStringField() {
      return this.otherStringField_;
   }

   public final long getLongValue() {
      return this.longValue_;
   }

   public final int getMapSize() {
      return this.mapField_.size();
   }

   public final Map getMap() {
      // Returns a read-only view, so callers cannot change the record's map through it.
      return Collections.unmodifiableMap(this.mapField_);
   }
}
