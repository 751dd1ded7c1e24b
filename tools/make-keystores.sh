#!/bin/bash
# Makes the two keystores SslContextHolder reads from the app's assets, each holding one
# self-signed RSA key (ten years):
#  - connect.p12: PKCS12, alias "connect", password KEYSTORE_PASSWORD (createSslContext, Device Connect)
#  - airdrop.bks: BKS (Android's Bouncy Castle type), empty password (loadBundledKeyStore, nearby share)
# keytool makes both keys; it refuses an empty password, so the BKS copy with the empty password
# the code gives is written by BksStore.java through Bouncy Castle. Needs keytool, java and
# bcprov-jdk18on (in ~/.m2 after a Maven build).
set -e
cd "$(dirname "$0")/.."
OUT=src/main/assets
BC=${BC:-$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | tail -1)}
T=$(mktemp -d)
rm -f $OUT/connect.p12 $OUT/airdrop.bks
keytool -genkeypair -alias connect -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=AnExplorer Connect" \
  -storetype PKCS12 -keystore $OUT/connect.p12 -storepass KEYSTORE_PASSWORD
keytool -genkeypair -alias airdrop -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=AnExplorer AirDrop" \
  -storetype PKCS12 -keystore $T/airdrop.p12 -storepass changeit
java -cp "$BC" tools/BksStore.java $T/airdrop.p12 changeit $OUT/airdrop.bks
rm -rf "$T"
