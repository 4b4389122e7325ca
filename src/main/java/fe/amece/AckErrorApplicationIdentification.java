/*
 * Declares three fields, all marked obligatorio, for an APERAK acknowledgement's application
 * identification, plus constant values for type and entity type.
 */
package fe.amece;

public interface AckErrorApplicationIdentification {
     String TYPE = "APERAK";
     String ENTITY_TYPE = "305";
     
     @RegistroAmece( nombre="entityType", obligatorio=true )
     String getEntityType();
	
     @RegistroAmece( nombre="type", obligatorio=true )
     String getType();
	
     @RegistroAmece( nombre="uniqueCreatorIdentification", obligatorio=true )
     String getUniqueCreatorIdentification();
}
