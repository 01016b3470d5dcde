/*
 * Sends monitoring data to a remote service over Avro IPC carried on HTTP. The main constructor
 * builds a client proxy for AgentMessageServiceIPC, bound to the root path of the given host and
 * port. Each send or write method forwards its argument to one remote call on that proxy. Any
 * failure surfaces as IOException.
 */
package com.wellerix.cmon.firehose;

import com.wellerix.cmon.firehose.event.AgentMessageServiceIPC;
import com.wellerix.cmon.firehose.event.AgentMessages;
import com.wellerix.cmon.firehose.event.AgentMsg;
import com.wellerix.cmon.firehose.event.WriteImpalaQueriesRequest;
import com.wellerix.cmon.firehose.event.WriteMetricsRequest;
import com.wellerix.cmon.firehose.event.WriteStatusRecordsRequest;
import com.wellerix.cmon.firehose.event.WriteStatusRequest;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.avro.ipc.HttpTransceiver;
import org.apache.avro.ipc.specific.SpecificRequestor;

public class BasicFirehoseClient {
  private final String host;
  private final int port;
  private final AgentMessageServiceIPC requestor;

  public BasicFirehoseClient(String host, int port, int timeout) throws IOException {
    this.host = host;
    this.port = port;

    final HttpTransceiver transceiver = new HttpTransceiver(new URL("http", host, port, "/"));
    transceiver.setTimeout(timeout);
    requestor = SpecificRequestor.getClient(AgentMessageServiceIPC.class, transceiver);
  }

  /**
   * Leaves the requestor null and opens no connection, so this instance carries only the host and
   * port.
   */
  @VisibleForTesting
  public BasicFirehoseClient(String host, int port) {
    this.host = host;
    this.port = port;
    requestor = null;
  }

  /**
   * @return the host
   */
  public String getHost() {
    return host;
  }

  /**
   * @return the port
   */
  public int getPort() {
    return port;
  }

  /**
   * Wraps the single message in a one-element list and sends it as a batch through the
   * AgentMessages overload.
   */
  public void send(AgentMsg msg) throws IOException {
    List<AgentMsg> agentMsgs = Lists.newArrayList();
    agentMsgs.add(msg);

    AgentMessages agentMessages = AgentMessages.newBuilder().setAgentMsgs(agentMsgs).build();
    this.send(agentMessages);
  }

  public void send(AgentMessages messages) throws IOException {
    requestor.sendAgentMessages(messages);
  }
  
  public void writeStatusRecords(WriteStatusRecordsRequest request) throws IOException {
    // Rejects a null request with NullPointerException before any network call is made.
    Preconditions.checkNotNull(request);
    requestor.writeStatusRecords(request);
  }
  
  public void writeImpalaQueries(WriteImpalaQueriesRequest request) throws IOException {
    Preconditions.checkNotNull(request);
    requestor.writeImpalaQueries(request);
  }

  public void writeMetrics(WriteMetricsRequest request) throws IOException {
    Preconditions.checkNotNull(request);
    requestor.writeMetrics(request);
  }

  public void writeStatus(WriteStatusRequest request) throws IOException {
    Preconditions.checkNotNull(request);
    requestor.writeStatus(request);
  }
}
