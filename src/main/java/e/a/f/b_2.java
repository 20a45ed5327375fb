package e.a.f;

import e.a.d_2;

public class b_2<T> implements d_2 {
    private T value;

    public b_2(T value) {
        this.value = value;
    }

    /**
     * Passes the wrapped value, which may be null, to the visitor.
     */
    public void a(e.a.b_2 visitor) {
        visitor.b(value);
    }
}
