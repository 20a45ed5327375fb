package e.a;

/**
 * Receives the value that a d_2 hands on.
 */
public interface b_2 {
    void b(Object value);
}
