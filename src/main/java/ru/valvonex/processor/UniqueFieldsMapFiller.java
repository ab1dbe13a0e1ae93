/*
 * Registers, for five model classes, a function that builds a string identity key from chosen
 * fields of an instance. fill passes each class and its key builder to addUniqueKey. Every key
 * ends with a class name suffix, and none of the five suffixes is an ending of another. Keys built
 * for different registered classes therefore never coincide, even when their field values match.
 */
package ru.valvonex.processor;

import ru.valvonex.mapping.value.UniqueFieldsMap;
import ru.valvonex.mapping.value.UniqueKey;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.BaseContent;
import ru.valvonex.models.content.BaseContentInfo;
import ru.valvonex.models.content.FullContentInfo;
import ru.valvonex.models.content.ShortContentInfo;

public final class UniqueFieldsMapFiller extends UniqueFieldsMap {

    @Override
    public void fill() {
        addUniqueKey(BaseValue.class, new UniqueKey<BaseValue>() {
            @Override
            public String getUniqueKey(BaseValue object) {
                // Java string concatenation renders a null reference field as the text null,
                // giving nullBaseValue.
                return object.copyIndex + "BaseValue";
            }
        });
        addUniqueKey(BaseContentInfo.class, new UniqueKey<BaseContentInfo>() {
            @Override
            public String getUniqueKey(BaseContentInfo object) {
                return object.videoForPlayer + "BaseContentInfo";
            }
        });
        addUniqueKey(FullContentInfo.class, new UniqueKey<FullContentInfo>() {
            @Override
            public String getUniqueKey(FullContentInfo object) {
                return object.id + "FullContentInfo";
            }
        });
        addUniqueKey(ShortContentInfo.class, new UniqueKey<ShortContentInfo>() {
            @Override
            public String getUniqueKey(ShortContentInfo object) {
                // Only videoCompilationId is preceded by a separator. The other fields are joined
                // directly in the order episode, hru, season.
                return object.episode + object.hru + object.season + "_" + object.videoCompilationId + "ShortContentInfo";
            }
        });
        addUniqueKey(BaseContent.class, new UniqueKey<BaseContent>() {
            @Override
            public String getUniqueKey(BaseContent object) {
                // Three fields are joined with no separator before the BaseContent suffix.
                return object.id + object.kind + object.title + "BaseContent";
            }
        });
    }
}
