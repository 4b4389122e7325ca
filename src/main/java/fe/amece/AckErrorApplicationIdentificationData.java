/*
 * Only uniqueCreatorIdentification varies: it is a public field that starts as an empty string,
 * while type and entity type always return the interface constants.
 */
package fe.amece;

import java.io.Serializable;

public class AckErrorApplicationIdentificationData implements AckErrorApplicationIdentification, Serializable {
    public String uniqueCreatorIdentification = "";
	
    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }

    @Override
    public String getUniqueCreatorIdentification() {
        return uniqueCreatorIdentification;
    }
}
