/*
 * Declares a generic builder type with no members of its own.
 */
package request;

public final class RequestBuilder<TranscodeType>
        extends GraphMoveListenerImpl<RequestBuilder<TranscodeType>, TranscodeType>
 {
}
