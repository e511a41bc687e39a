/*
 * Callback interface that Sui registers on a ReplSQL to receive each ReplEvent.
 */
import java.util.EventListener;

interface ReplListener extends EventListener {
    void replAction(ReplEvent e);
}
