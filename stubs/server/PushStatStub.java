package server;

/** The part of the stub server that stands in for the push-stat server (the MQTT broker's address). */
final class PushStatStub {
	static void register(StubServer server) {
	}
}
