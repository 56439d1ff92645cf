package heartbeat;

/** Marks the components whose set HeartBeatRegistrarFactory hands to HeartBeatController. */
public interface HeartBeatComponent {
}
