/*
 * Checks that a new AParam's toString returns exactly the text AParam.
 */
package test.link.a.params;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AParamTest {

	@Test
	void printsAsAParam() {
		assertEquals("AParam", new AParam().toString());
	}
}
