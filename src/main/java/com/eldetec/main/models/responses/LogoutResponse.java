package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;

/**
 * Model class for parsing logout response..
 */
public class LogoutResponse extends Response {
}
