package server;

/** The part of the stub server that stands in for the feedback server. */
final class FeedbackStub {
	static void register(StubServer server) {
	}
}
