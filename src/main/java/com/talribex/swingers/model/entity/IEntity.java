/*
 * Marker interface that makes every model entity Serializable, so it can go into Intent extras.
 */
package com.talribex.swingers.model.entity;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
