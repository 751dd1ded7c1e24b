/*
 * Turns serialized key bytes into a primitive of one fixed class. The bytes are wrapped with the
 * stored type URL and template, parsed into a key by the global parser registry, and passed with
 * primitiveClass to the global primitive factory.
 */
package unnamed;

import java.security.GeneralSecurityException;

public class PrimitiveHolder {
  public final Class primitiveClass;
  public final KeyMaterialKind keyTemplate;
  public final String typeUrl;

  public PrimitiveHolder(String typeUrl, Class primitiveClass, KeyMaterialKind keyTemplate) {
    this.typeUrl = typeUrl;
    this.primitiveClass = primitiveClass;
    this.keyTemplate = keyTemplate;
  }

  public final Object getPrimitive(ByteSequence serializedKey) throws GeneralSecurityException {
    // Every key built here uses the RAW prefix type and a null final argument.
    PrefixType prefixType = PrefixType.RAW;
    SerializedKey response = SerializedKey.create(typeUrl, serializedKey, keyTemplate, prefixType, null);
    CryptoKey key = KeyParserRegistry.global.parseKey(response);
    return ((PrimitiveFactory) PrimitiveRegistryHolder.global.registry.get()).getPrimitive(key, primitiveClass);
  }
}
