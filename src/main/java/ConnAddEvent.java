import java.util.EventObject;

/**
 * Sent by AddConn when OK accepts a new alias.
 */
public class ConnAddEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    final int Id;

    ConnAddEvent(Object source, int id) {
        super(source);
        Id = id;
    }
}
