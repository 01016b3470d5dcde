/*
 * Connects to the host and port given as the first two arguments, then sends an agent message and
 * a metrics write.
 */
import com.wellerix.cmon.firehose.BasicFirehoseClient;
import com.wellerix.cmon.firehose.event.*;
import java.util.Map;

public class FirehoseExample {
  public static void main(String[] args) throws Exception {
    BasicFirehoseClient client = new BasicFirehoseClient(args[0], Integer.parseInt(args[1]), 5000);
    client.send(new AgentMsg(args[0], "started"));
    client.writeMetrics(new WriteMetricsRequest(Map.of("cpu", 0.4)));
  }
}
