package models

/**
 * The notice row at the foot of the order list; it carries no data of its own (the text comes
 * from resources and the server config).
 */
class OrderFootNotice
