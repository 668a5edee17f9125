package com.ralrelin.studyah.entity;

/**
 * The answer to App.Login.ForgetDo. Only its arrival is checked; TokenAuthenticator reads the
 * envelope.
 */
public class FrogetDoEntity {
}
