package e.a;

/**
 * Something that hands its value to a visitor.
 */
public interface d_2 {
    void a(b_2 visitor);
}
