package app.model

/**
 * Sticky-bus event: the user agreed to the protocol page opened for the biometrics login (or to
 * the last of the pending protocols while logged in). BiometricsLoginActivity answers it with the
 * SMS OTP step.
 */
class ApiResponse
