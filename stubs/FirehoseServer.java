// Stand-in for the firehose server: keeps and prints each request it receives, computes nothing.
package com.wellerix.cmon.firehose.stub;

import com.wellerix.cmon.firehose.event.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.avro.ipc.HttpServer;
import org.apache.avro.ipc.specific.SpecificResponder;

public class FirehoseServer implements AgentMessageServiceIPC {
  public final List<Object> requests = new CopyOnWriteArrayList<>();
  public final HttpServer server;

  public FirehoseServer(int port) throws Exception {
    server = new HttpServer(new SpecificResponder(AgentMessageServiceIPC.class, this), "localhost", port);
    server.start();
  }

  private Void keep(String call, Object request) {
    requests.add(request);
    System.out.println(call + " " + request);
    return null;
  }

  public Void sendAgentMessages(AgentMessages m) { return keep("sendAgentMessages", m); }
  public Void writeStatusRecords(WriteStatusRecordsRequest r) { return keep("writeStatusRecords", r); }
  public Void writeImpalaQueries(WriteImpalaQueriesRequest r) { return keep("writeImpalaQueries", r); }
  public Void writeMetrics(WriteMetricsRequest r) { return keep("writeMetrics", r); }
  public Void writeStatus(WriteStatusRequest r) { return keep("writeStatus", r); }

  public static void main(String[] args) throws Exception {
    new FirehoseServer(Integer.parseInt(args[0])).server.join();
  }
}
