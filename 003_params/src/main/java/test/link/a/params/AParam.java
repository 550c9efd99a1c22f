/*
 * Stateless class whose instances all print as the fixed text AParam.
 */
package test.link.a.params;

public class AParam {

    @Override
    public String toString(){
        return "AParam";
    }
}
