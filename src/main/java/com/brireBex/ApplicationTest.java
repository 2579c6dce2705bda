/*
 * Instrumentation test case that starts the default Android Application for testing.
 */
package com.brireBex;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
