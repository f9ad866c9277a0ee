package jockey.core

/**
 * Marks a provider method that handles the named JS bridge actions. The method takes one
 * jockey.web.JockeyPayloads argument; JockeyBridge.registerHandlers finds and registers it.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JockeyAction(val value: String)
