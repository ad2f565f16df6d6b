/*
 * Holds one password rule's text and whether it is verified. It starts unverified.
 */
package com.eldetec.main.models

class PasswordRule {
    var passwordRule: String = ""
    var isVerified: Boolean = false
}
