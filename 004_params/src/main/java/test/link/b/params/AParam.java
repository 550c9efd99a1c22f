/*
 * Plain type whose only behavior is printing the fixed text AParam, ignoring any subclass name.
 */
package test.link.b.params;

public class AParam {
    @Override
    public String toString() {
        return "AParam";
    }
}
