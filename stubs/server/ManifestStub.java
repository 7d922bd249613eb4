package server;

/** The part of the stub server that stands in for the script manifest server. */
final class ManifestStub {
	static void register(StubServer server) {
	}
}
