/*
 * Runs the client against a stub server started on a free port before each test and closed after
 * it, then checks the requests the stub recorded, in arrival order.
 */
package com.wellerix.cmon.firehose;

import static org.junit.Assert.*;

import com.wellerix.cmon.firehose.event.*;
import com.wellerix.cmon.firehose.stub.FirehoseServer;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.*;
import org.junit.*;

public class BasicFirehoseClientTest {
  private final WriteStatusRequest status = new WriteStatusRequest("ok");
  private final AgentMsg msg = new AgentMsg("h", "b");
  private FirehoseServer server;
  private BasicFirehoseClient client;

  @Before
  public void start() throws Exception {
    // Port 0 picks a free port, so the client uses the port the server reports.
    server = new FirehoseServer(0);
    client = new BasicFirehoseClient("localhost", server.server.getPort(), 2000);
  }

  @After
  public void stop() {
    server.server.close();
  }

  private void assertReached(Object... requests) {
    // Compares string forms of whole lists, so order, count and content must all match.
    assertEquals(List.of(requests).toString(), server.requests.toString());
  }

  @Test
  public void sendsAgentMessages() throws Exception {
    AgentMessages two = new AgentMessages(List.of(msg, msg));
    client.send(msg);
    client.send(two);
    // A single message is expected to arrive wrapped in a one-element batch.
    assertReached(new AgentMessages(List.of(msg)), two);
  }

  @Test
  public void writesReachServer() throws Exception {
    var records = new WriteStatusRecordsRequest(List.of("r"));
    var queries = new WriteImpalaQueriesRequest(List.of("q"));
    var metrics = new WriteMetricsRequest(Map.of("m", 1.5));
    // The null call must throw without sending, as only four requests are expected.
    assertThrows(NullPointerException.class, () -> client.writeMetrics(null));
    client.writeStatusRecords(records);
    client.writeImpalaQueries(queries);
    client.writeMetrics(metrics);
    client.writeStatus(status);
    assertReached(records, queries, metrics, status);
  }

  @Test(timeout = 10000)
  public void transportFailuresThrowIOException() throws Exception {
    try (ServerSocket silent = new ServerSocket(0)) {
      // This socket never answers, so the short timeout must end the call.
      BasicFirehoseClient slow = new BasicFirehoseClient("localhost", silent.getLocalPort(), 500);
      assertThrows(IOException.class, () -> slow.writeStatus(status));
    }
    server.server.close();
    assertThrows(IOException.class, () -> client.writeStatus(status));
  }
}
