/*
 * Empty base type; subclasses become Serializable through it.
 */
package com.cynelin.cosmetology.base.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
