import java.util.EventListener;

interface ConnAddListener extends EventListener {
    void ConnAddAction(ConnAddEvent e);
}
