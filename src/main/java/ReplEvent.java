import java.util.EventObject;

/**
 * Sent by ReplSQL after a find or a replace; Text is the whole text as it now stands.
 */
public class ReplEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    final int Id;
    final String Text;

    ReplEvent(Object source, int id, String text) {
        super(source);
        Id = id;
        Text = text;
    }
}
