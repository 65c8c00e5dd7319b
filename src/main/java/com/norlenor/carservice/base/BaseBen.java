package com.norlenor.carservice.base;

import java.io.Serializable;

/**
 * Base of the beans, and the payload type of answers whose content the app does not read.
 */
public class BaseBen implements Serializable {
}
