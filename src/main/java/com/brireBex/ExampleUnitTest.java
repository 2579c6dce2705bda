/*
 * Holds a single trivial check that asserts 4 equals 4.
 */
package com.brireBex;

import junit.framework.Assert;

public class ExampleUnitTest {
    public void addition_isCorrect() throws Exception {
        Assert.assertEquals(4, 4);
    }
}
