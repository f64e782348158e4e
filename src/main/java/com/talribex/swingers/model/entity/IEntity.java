package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * Marks the app's entities, which pass through intents as Serializable.
 */
public interface IEntity extends Serializable {
}
